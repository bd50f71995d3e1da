/*
 * Builds a small single-color bitmap, encodes it as PNG in memory and hands the bytes to
 * WallpaperManager as the new system wallpaper; a failed set is only logged.
 */
package com.zentelin.iphone.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Sets the wallpapers the launcher makes itself. */
public class LauncherWallpapers {
    private final Context mContext;

    LauncherWallpapers(Context context) {
        mContext = context;
    }

    /** Makes the wallpaper one plain {@code color}. */
    public void setColorTextureWallpaper(int color) {
        // A 64 by 64 tile is enough because every pixel holds the same color.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try {
            WallpaperManager.getInstance(mContext).setStream(new ByteArrayInputStream(png.toByteArray()));
        } catch (IOException e) {
            // On failure the previous wallpaper stays, and the caller is not told.
            Log.w("LauncherWallpapers", "colour wallpaper not set", e);
        }
    }
}
