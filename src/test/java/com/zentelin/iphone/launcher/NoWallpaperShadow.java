package com.zentelin.iphone.launcher;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device without a wallpaper. Robolectric 4.18.1's own WallpaperManager shadow names a class of
 * a later SDK than 35 and fails to load, so the screens that show the wallpaper use this one.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {

    @Implementation
    protected void __constructor__(IWallpaperManager service, Context context, Handler handler) {
    }

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }

    @Implementation
    protected Drawable peekDrawable() {
        return null;
    }

    @Implementation
    protected void forgetLoadedWallpaper() {
    }
}
