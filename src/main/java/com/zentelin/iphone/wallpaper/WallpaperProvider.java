package com.zentelin.iphone.wallpaper;

import android.content.Context;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.LauncherAppState;

import java.util.ArrayList;
import java.util.List;

/** The wallpaper sources the edit-mode panel offers. */
public class WallpaperProvider {
    public static final int TYPE_SYSTEM_GALLERY = 48;
    public static final int TYPE_SYSTEM_LIST = 49;
    public static final int TYPE_COLOR = 50;
    public static final int TYPE_TRANSPARENT_LIVE = 54;

    /** One source: its preview bitmap, its title and its type. */
    public static class WallpaperItem {
        public int previewResId;
        public CharSequence title;
        public int type;

        WallpaperItem(int previewResId, CharSequence title, int type) {
            this.previewResId = previewResId;
            this.title = title;
            this.type = type;
        }
    }

    public static List<WallpaperItem> getWallpapers() {
        Context context = LauncherAppState.getInstance().getContext();
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        items.add(new WallpaperItem(R.drawable.edit_mode_wallpaper_gallery, context.getString(R.string.wallpaper_gallery),
                TYPE_SYSTEM_GALLERY));
        items.add(new WallpaperItem(R.drawable.edit_mode_wallpaper_system, context.getString(R.string.wallpaper_system),
                TYPE_SYSTEM_LIST));
        items.add(new WallpaperItem(R.drawable.edit_mode_wallpaper_color, context.getString(R.string.wallpaper_color),
                TYPE_COLOR));
        items.add(new WallpaperItem(R.drawable.edit_mode_wallpaper_transparent,
                context.getString(R.string.wallpaper_transparent), TYPE_TRANSPARENT_LIVE));
        return items;
    }
}
