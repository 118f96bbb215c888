/*
 * Scales a bitmap to the model's input size by averaging the pixels in each cell, giving a tensor
 * laid out as batch, row, column, channel. Alpha is ignored.
 */
package com.quarinex.scanner.ai.siwalu;

import android.graphics.Bitmap;

/** Turns a bitmap into a model's input tensor: average RGB in [0, 1] of height x width cells. */
final class ModelInput {
    private ModelInput() {
    }

    static float[][][][] fromBitmap(Bitmap bitmap, int height, int width) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[][][][] input = new float[1][height][width][3];
        for (int cy = 0; cy < height; cy++) {
            // Integer bounds split the rows evenly: 5 rows into 2 cells give rows 0-1 and 2-4.
            // When the image is smaller, each cell still spans at least one row, so 2 rows into 4
            // cells give rows 0, 0, 1, 1.
            int y0 = cy * h / height, y1 = Math.min(h, Math.max(y0 + 1, (cy + 1) * h / height));
            for (int cx = 0; cx < width; cx++) {
                int x0 = cx * w / width, x1 = Math.min(w, Math.max(x0 + 1, (cx + 1) * w / width));
                double r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int p = pixels[y * w + x];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Guards the division, although each cell holds at least one pixel for a non-empty
                // bitmap.
                n = Math.max(n, 1);
                input[0][cy][cx][0] = (float) (r / n / 255);
                input[0][cy][cx][1] = (float) (g / n / 255);
                input[0][cy][cx][2] = (float) (b / n / 255);
            }
        }
        return input;
    }
}
