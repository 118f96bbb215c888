package com.quarinex.scanner.camera

import android.graphics.Bitmap
import android.graphics.Matrix

private class RotatedBitmapTask(
    private val angle: Float,
    private val bytes: ByteArray
) : (() -> Bitmap) {
    override fun invoke(): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)

        val bitmap = BitmapDecoder.decodeBitmap(bytes)
        try {
            // Filtering is on, so the rotated image is smoothed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } finally {
            // The decoded source is recycled even when rotation throws.
            bitmap.recycle()
        }
    }
}
