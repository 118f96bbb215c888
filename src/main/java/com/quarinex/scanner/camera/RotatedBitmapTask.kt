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
        var rotated: Bitmap? = null
        try {
            // Filtering is on, so the rotated image is smoothed.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            return rotated
        } finally {
            // The decoded source is recycled even when rotation throws, but not when createBitmap
            // returned it unchanged (angle 0).
            if (rotated !== bitmap) bitmap.recycle()
        }
    }
}
