/*
 * Fills a four-column grid with up to eight square icons, taken from one of two sources: the
 * launcher activities the package manager reports, or the PNG files in a theme's preview folder in
 * sorted order. Both loaders collect drawables into a list and pass it to show. show clears the
 * grid before adding one image view per icon, so each load replaces the previous icons instead of
 * adding to them.
 */
package com.zentelin.iphone.launcher.diytheme.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DIY editor's icon preview: a few icons, either the apps' own or a theme's. */
public class DIYThemeIconPreview extends GridLayout {
    /**
     * Both loaders stop at this count, so with four columns the grid holds at most two rows.
     */
    private static final int MAX_ICONS = 8;

    public DIYThemeIconPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    /** The installed apps' own icons. */
    public void LoadNativeIcon() {
        PackageManager pm = getContext().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<Drawable> icons = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            // The count is checked before adding, so the ninth activity ends the loop with eight
            // icons kept.
            if (icons.size() == MAX_ICONS) {
                break;
            }
            icons.add(info.loadIcon(pm));
        }
        show(icons);
    }

    /** The icons of the theme {@code themeName}, from its preview folder. */
    public void LoadBitmap(String themeName) {
        List<Drawable> icons = new ArrayList<>();
        // listFiles gives null when the path is not a readable folder; the list then stays empty
        // and show just clears the grid.
        File[] files = new File(StorageUtils.themeDir + themeName + "_preview").listFiles();
        if (files != null) {
            // File compares by pathname, so icons appear in file-name order and the same folder
            // always gives the same first eight.
            Arrays.sort(files);
            for (File file : files) {
                // Only PNGs that were added count toward the limit, so other files in the folder
                // take no slot.
                if (icons.size() == MAX_ICONS) {
                    break;
                }
                if (file.isFile() && file.getName().endsWith(".png")) {
                    icons.add(new BitmapDrawable(getResources(),
                            BitmapFactory.decodeFile(file.getPath())));
                }
            }
        }
        show(icons);
    }

    private void show(List<Drawable> icons) {
        removeAllViews();
        // Each icon gets the launcher's icon size as both its width and height.
        int size = Utilities.getIconSize(getContext());
        for (Drawable icon : icons) {
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(icon);
            // No row or column is set, so the grid places each view in the next free cell across
            // its four columns.
            addView(view, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }
}
