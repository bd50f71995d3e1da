package com.welrovan.theme.store.wallpaper;

import android.graphics.Bitmap;

/** A box blur, run twice across and twice down, over an ARGB_8888 bitmap. */
final class BitmapBlur {
    private static final int RADIUS = 4;

    /** Blurs the bitmap in place and returns it; an immutable one is copied first. */
    static Bitmap blur(Bitmap bitmap) {
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        int[] line = new int[Math.max(width, height)];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < height; y++) {
                blurLine(pixels, y * width, 1, width, line);
            }
            for (int x = 0; x < width; x++) {
                blurLine(pixels, x, width, height, line);
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Averages each pixel of one row or column with its RADIUS neighbours on each side. */
    private static void blurLine(int[] pixels, int start, int step, int length, int[] line) {
        for (int i = 0; i < length; i++) {
            line[i] = pixels[start + i * step];
        }
        for (int i = 0; i < length; i++) {
            int from = Math.max(0, i - RADIUS);
            int to = Math.min(length - 1, i + RADIUS);
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int j = from; j <= to; j++) {
                int c = line[j];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            int n = to - from + 1;
            pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }
}
