package com.zentelin.iphone.launcher.diytheme.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;

import java.io.File;
import java.util.Arrays;

/** The DIY editor's decoration preview: the stickers of the chosen decoration. */
public class ShowDecoratePreview extends LinearLayout {

    public ShowDecoratePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The DIY theme's own look: no stickers. */
    public void readLocalDIYIcon() {
        removeAllViews();
    }

    /** The stickers that come with the theme whose preview folder is {@code dirPath}. */
    public void useCurThemeDecorate(String dirPath) {
        show(new File(dirPath, DIYUtils.DECORATE_DIR));
    }

    /** The stickers of the downloaded decoration {@code name}. */
    public void LoadBitmap(String name) {
        show(new File(StorageUtils.getBaseDir() + "/.DIY_decorate_temple/." + name));
    }

    private void show(File dir) {
        // Cleared first, so a missing folder leaves the preview empty rather than showing the
        // previous stickers.
        removeAllViews();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorted by path, so stickers show in file-name order.
        Arrays.sort(files);
        for (File file : files) {
            // Only top-level .png files are shown. The complete mark and subfolders are skipped.
            if (file.isFile() && file.getName().endsWith(".png")) {
                ImageView view = new ImageView(getContext());
                view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                addView(view);
            }
        }
    }
}
