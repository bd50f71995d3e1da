package com.zentelin.iphone.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads pictures from files. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The picture in {@code path}, read at the smallest power-of-two step not under the size asked; null if none. */
    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while one more halving still meets both sizes. A 4000x3000 picture asked for at
        // 1000x700 gives 4, read as 1000x750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
