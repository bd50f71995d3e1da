package com.welrovan.theme.store.compat;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets a wallpaper for the home screen (1), the lock screen (2) or both (3) where the system knows
 * the two apart (API 24), else as the one wallpaper.
 */
public final class WallpaperApplier {
    private final WallpaperManager mWallpaperManager;

    private WallpaperApplier(Context context) {
        // Holds the application context, so no activity is kept alive by it.
        mWallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
    }

    public static WallpaperApplier getInstance(Context context) {
        return new WallpaperApplier(context);
    }

    public int setStream(InputStream input, Rect visibleCropHint, boolean allowBackup, int which)
            throws IOException {
        // The crop hint, backup flag and which-screen choice exist only from API 24; before that
        // they are ignored and 0 is returned instead of the wallpaper id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mWallpaperManager.setStream(input, visibleCropHint, allowBackup, which);
        }
        mWallpaperManager.setStream(input);
        return 0;
    }
}
