package com.zentelin.iphone.widget.rahmen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/** Saves framed photos in the app's files. */
public class ImageSaver {
    /** Writes {@code bitmap} as a PNG in the app's files; returns the file's bare name, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // A fresh name on every save, so a new photo never overwrites an older one.
        String name = "frame_" + UUID.randomUUID() + ".png";
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return name;
        } catch (IOException e) {
            Log.w("ImageSaver", "saving " + name, e);
            // null tells the caller nothing was saved.
            return null;
        }
    }
}
