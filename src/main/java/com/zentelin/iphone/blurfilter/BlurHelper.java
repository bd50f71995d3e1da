package com.zentelin.iphone.blurfilter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Blurs pictures: a box blur, run twice across and twice down. */
public final class BlurHelper {
    /**
     * A 1080x1920 bitmap is blurred at 135x240, which keeps the blur cheap and makes it wider on
     * screen.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    private BlurHelper() {
    }

    /** Blurs a scaled-down copy of {@code bitmap} and sets it as {@code view}'s background. */
    public static void applyBlur(Bitmap bitmap, View view) {
        // max(1, ...) keeps a side shorter than 8 px from scaling to 0, which createScaledBitmap
        // rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / SCALE),
                Math.max(1, bitmap.getHeight() / SCALE), true);
        view.setBackground(new BitmapDrawable(view.getResources(), blur(small, RADIUS)));
    }

    /** Blurs the bitmap in place and returns it; an immutable one is copied first. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        // setPixels below needs a mutable bitmap.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        // One buffer, sized for the longer of a row or a column, serves every blurLine call.
        int[] line = new int[Math.max(width, height)];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two passes of a box blur give a smoother, tent-shaped blur than one.
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < height; y++) {
                blurLine(pixels, y * width, 1, width, line, radius);
            }
            for (int x = 0; x < width; x++) {
                // Columns start at x and step a whole row width at a time.
                blurLine(pixels, x, width, height, line, radius);
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Averages each pixel of one row or column with its {@code radius} neighbours on each side. */
    private static void blurLine(int[] pixels, int start, int step, int length, int[] line, int radius) {
        for (int i = 0; i < length; i++) {
            // Copied first so every average reads the original values, not ones already written on
            // this line.
            line[i] = pixels[start + i * step];
        }
        for (int i = 0; i < length; i++) {
            int from = Math.max(0, i - radius);
            // Near the ends the window is cut short: with radius 4 the first pixel averages 5
            // values, not 9.
            int to = Math.min(length - 1, i + radius);
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int j = from; j <= to; j++) {
                int c = line[j];
                // >>> keeps alpha in 0..255 without sign extension.
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            int n = to - from + 1;
            // Each average is at most 255, so no channel spills into the next.
            pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }
}
