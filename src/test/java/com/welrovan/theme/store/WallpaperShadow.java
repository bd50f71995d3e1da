package com.welrovan.theme.store;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * A wallpaper service keeping one bitmap, for tests that set or read the wallpaper. Robolectric's
 * own shadow names a class SDK 35 lacks and fails to load there.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static Bitmap sWallpaper;
    static int sDesiredWidth;

    @Implementation
    protected int setStream(InputStream input, Rect visibleCropHint, boolean allowBackup, int which) {
        sWallpaper = BitmapFactory.decodeStream(input);
        return 1;
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        sDesiredWidth = width;
    }

    @Implementation
    protected Drawable getDrawable() {
        return sWallpaper == null ? null : new BitmapDrawable(sWallpaper);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected void forgetLoadedWallpaper() {
    }

    public static void reset() {
        sWallpaper = null;
        sDesiredWidth = 0;
    }
}
