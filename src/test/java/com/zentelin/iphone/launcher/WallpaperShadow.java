/*
 * Replaces WallpaperManager in tests with state kept in two static fields shared by every
 * instance: setStream decodes and keeps the bitmap, getDrawable and peekDrawable wrap it in a
 * drawable, and reset clears both between tests.
 */
package com.zentelin.iphone.launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;

/**
 * A wallpaper service keeping one bitmap, none at first. Robolectric 4.18.1's own WallpaperManager
 * shadow names a class SDK 35 lacks and fails to load there; robolectric.properties sets this one.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    public static Bitmap sWallpaper;
    /**
     * Only the requested width is kept; the height is dropped.
     */
    public static int sDesiredWidth;

    @Implementation
    protected int setStream(InputStream input, Rect visibleCropHint, boolean allowBackup, int which) {
        // A stream that fails to decode leaves null, so the wallpaper counts as unset again.
        sWallpaper = BitmapFactory.decodeStream(input);
        // A fixed wallpaper id of 1 is returned for every set.
        return 1;
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        sDesiredWidth = width;
    }

    @Implementation
    protected Drawable getDrawable() {
        // Null until a bitmap is stored; each call wraps the same bitmap in a new drawable.
        return sWallpaper == null ? null : new BitmapDrawable(sWallpaper);
    }

    @Implementation
    protected Drawable peekDrawable() {
        return getDrawable();
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // Null is what WallpaperManager gives for a static, non-live wallpaper.
        return null;
    }

    @Implementation
    protected void forgetLoadedWallpaper() {
    }

    /**
     * Robolectric runs this between tests, so one test's wallpaper and width never reach the next.
     */
    @Resetter
    public static void reset() {
        sWallpaper = null;
        sDesiredWidth = 0;
    }
}
