package com.quarinex.scanner.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes the encoded bytes of a captured photo.
 */
object BitmapDecoder {
    fun decodeBitmap(bytes: ByteArray): Bitmap =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("The photo bytes could not be decoded")
}
