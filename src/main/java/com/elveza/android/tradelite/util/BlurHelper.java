/*
 * Blurs a bitmap with a separable box blur. Each pixel becomes the plain average of the pixels
 * within radius along a row, then along a column. A mutable input may be changed in place;
 * otherwise a mutable copy is made. A radius below 1 returns that bitmap unblurred.
 */
package com.elveza.android.tradelite.util;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap (horizontal then vertical pass).
 */
public class BlurHelper {

    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        // A null config falls back to ARGB_8888; the copy is made mutable so setPixels works.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Needs two int arrays of w * h, e.g. 8 MB for a 1000x1000 bitmap.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // First pass goes along rows: length w, h lines, step 1, line step w, into tmp. The second
        // swaps roles (length h, w lines, step w, line step 1) and writes back into pix.
        pass(pix, tmp, w, h, radius, 1, w);
        pass(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs along lines of length len; step is the index step along a line, lineStep between lines. */
    private static void pass(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so fewer pixels are averaged near borders:
                // radius 2 at i 0 covers k 0..2, n 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = src[base + k * step];
                    // The unsigned shift keeps alpha from sign-extending; each channel is summed
                    // on its own.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates, e.g. red 10, 20, 25 over n 3 gives 55 / 3 = 18.
                dst[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
