package com.quarinex.scanner.utils

import android.net.Uri

/** Either a URI to load an image from, or the already resolved value. */
sealed class UriOrResolved<out T> {
    class UriResult<out T>(val value: Uri) : UriOrResolved<T>()
    class BitmapResult<out T>(val value: T?) : UriOrResolved<T>()
}
