/*
 * Defers decoding the captured bytes into a Bitmap until the function is invoked.
 */
package com.quarinex.scanner.camera

import android.graphics.Bitmap

private class BitmapDecodeTask(
    private val bytes: ByteArray
) : (() -> Bitmap) {
    override fun invoke(): Bitmap {
        return BitmapDecoder.decodeBitmap(bytes)
    }
}
