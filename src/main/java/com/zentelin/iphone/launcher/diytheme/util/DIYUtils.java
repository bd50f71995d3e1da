package com.zentelin.iphone.launcher.diytheme.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welrovan.theme.store.wallpaper.StorageUtils;

import java.io.File;

/** The DIY themes kept on storage, one folder per theme name in the theme folder. */
public final class DIYUtils {
    /** Written into a downloaded folder once all its files are in. */
    public static final String COMPLETE_MARK = ".complete";
    /** The stickers' folder inside a theme's preview folder. */
    public static final String DECORATE_DIR = "decorate";

    public static boolean checkLocalDIYThemeExists(String themeName) {
        // A null name gives false without touching storage.
        return themeName != null && new File(StorageUtils.themeDir + themeName).isDirectory();
    }

    /** The system wallpaper as a bitmap, or null. */
    public static Bitmap getCurrentWallpaper(Context context) {
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // throwing and gives a 1×1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The theme's preview folder holds its own stickers. */
    public static boolean checkCurThemeHasDecorate(String dir) {
        // list gives null when the folder is missing. An empty folder also counts as having no
        // stickers.
        String[] names = new File(dir, DECORATE_DIR).list();
        return names != null && names.length > 0;
    }

    /** The downloaded folder is complete. */
    public static boolean checkResAvailable(String dir) {
        // Only this mark tells a finished download from an interrupted one.
        return new File(dir, COMPLETE_MARK).exists();
    }

    /**
     * Depth-first, children before their folder, because a non-empty folder is not deleted. Failed
     * deletes are ignored.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
