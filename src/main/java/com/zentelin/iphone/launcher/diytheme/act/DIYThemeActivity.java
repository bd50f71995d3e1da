/*
 * Fills three lists once at creation: online wallpapers from the wallpaper store, and theme and
 * decoration names from the theme config JSON. Each tab then shows one list in the DIYThemeView.
 * The view reports preview loading through startload and loadDone, which disable and re-enable
 * saving. A gallery pick comes back through onActivityResult and replaces the wallpaper preview.
 * Saving reads what the previews hold (a drawable, view tags and the view's static theme
 * selection), copies images into a new folder, records its name in preferences and closes the
 * activity.
 */
package com.zentelin.iphone.launcher.diytheme.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.WallpaperItem;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.welrovan.theme.store.wallpaper.WallpaperStorage;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The DIY theme editor: wallpapers, theme icons and decorations picked in a {@link DIYThemeView}
 * are saved as a DIY theme ("DIY_<time>" in the theme folder, named in the "diy_theme"
 * preferences), which the theme store's installed tab lists.
 */
public class DIYThemeActivity extends Activity implements DIYThemeView.CheckResLoadState {
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    public static final int REQUEST_PICK_IMAGE = 5;

    private DIYThemeView mDIYView;
    private Button mSaveButton;
    private final List<WallpaperItem> mWallpapers = new ArrayList<>();
    private final List<ThemeIconBeans> mThemeIcons = new ArrayList<>();
    private final List<DecorateBean> mDecorates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_theme_activity);
        mDIYView = (DIYThemeView) findViewById(R.id.diy_theme_view);
        mSaveButton = (Button) findViewById(R.id.diy_save);
        // The selection is static on DIYThemeView, so it is reset here to keep a choice from an
        // earlier session out of this editor and out of saveTheme.
        DIYThemeView.curSelectedTheme = null;
        DIYThemeView.useSelectdTheme = -1;
        // The lists are filled before any tab listener or setData call can show them.
        loadLists();
        findViewById(R.id.diy_tab_wallpaper).setOnClickListener(
                v -> mDIYView.setData(mWallpapers, DIYThemeView.WALLPAPER));
        findViewById(R.id.diy_tab_icon).setOnClickListener(
                v -> mDIYView.setData(mThemeIcons, DIYThemeView.THEMEICON));
        findViewById(R.id.diy_tab_decorate).setOnClickListener(
                v -> mDIYView.setData(mDecorates, DIYThemeView.DECORATE));
        mSaveButton.setOnClickListener(v -> saveTheme());
        // The wallpaper list is the one shown first.
        mDIYView.setData(mWallpapers, DIYThemeView.WALLPAPER);
    }

    /** The online wallpapers, and the themes and decorations of the theme config. */
    private void loadLists() {
        // A missing or empty stored config leaves the wallpaper list empty; the theme config is
        // still read.
        String wallpapers = WallpaperStorage.readConfig();
        if (wallpapers != null && !wallpapers.isEmpty()) {
            mWallpapers.addAll(WallpaperStorage.parseWallpapers(wallpapers));
        }
        try {
            String config = ThemeConfigService.getThemeConfig();
            // With no theme config the icon and decoration lists stay empty, while the wallpapers
            // read above are kept.
            if (config == null) {
                return;
            }
            JSONObject root = new JSONObject(config);
            JSONArray themes = root.optJSONArray("themes");
            // The null check in the loop condition lets a config without a "themes" array add
            // nothing.
            for (int i = 0; themes != null && i < themes.length(); i++) {
                ThemeIconBeans bean = new ThemeIconBeans();
                // Only the name is taken; it later forms the download zip's name and the
                // "<name>_preview" folder name.
                bean.theme_name_cn = themes.getJSONObject(i).optString("theme_name");
                mThemeIcons.add(bean);
            }
            JSONArray decorates = root.optJSONArray("decorates");
            for (int i = 0; decorates != null && i < decorates.length(); i++) {
                DecorateBean bean = new DecorateBean();
                bean.name = decorates.getJSONObject(i).optString("name");
                mDecorates.add(bean);
            }
        } catch (Exception e) {
            // A malformed config stops reading at the failing entry; entries added before it stay
            // in the lists.
            Log.w("DIYTheme", "theme config not read", e);
        }
    }

    @Override
    public void startload() {
        // Saving is blocked while the view loads a preview.
        mSaveButton.setEnabled(false);
    }

    @Override
    public void loadDone() {
        mSaveButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and results without a URI are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        try (InputStream input = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // A file that cannot be decoded yields null and leaves the preview unchanged.
            if (bitmap != null) {
                mDIYView.getWallpaperView().setImageBitmap(bitmap);
                mDIYView.getWallpaperView().setTag(null);
            }
        } catch (Exception e) {
            Log.w("DIYTheme", "picked image not read", e);
        }
    }

    /** Writes the previewed wallpaper, icons and stickers into a new DIY theme folder. */
    private void saveTheme() {
        // The time stamp gives each save its own folder name.
        String name = "DIY_" + System.currentTimeMillis();
        File dir = new File(StorageUtils.themeDir + name);
        dir.mkdirs();
        Bitmap wallpaper = null;
        Drawable drawable = mDIYView.getWallpaperView().getDrawable();
        // Only a bitmap drawable can be written directly; any other drawable, or none, falls back
        // to DIYUtils.getCurrentWallpaper.
        if (drawable instanceof BitmapDrawable) {
            wallpaper = ((BitmapDrawable) drawable).getBitmap();
        }
        if (wallpaper == null) {
            wallpaper = DIYUtils.getCurrentWallpaper(this);
        }
        // When neither source gives a bitmap, the theme is saved without wallpaper.jpg.
        if (wallpaper != null) {
            try (OutputStream out = new FileOutputStream(new File(dir, "wallpaper.jpg"))) {
                // JPEG at quality 90 out of 100.
                wallpaper.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                Log.w("DIYTheme", "wallpaper not saved", e);
            }
        }
        Object icons = mDIYView.getThemeIconView().getTag();
        // The icon preview's tag holds the chosen theme; its downloaded icons are copied from its
        // "_preview" folder into the new theme's "icons" folder.
        if (icons instanceof ThemeIconBeans) {
            copyPngs(new File(StorageUtils.themeDir + ((ThemeIconBeans) icons).theme_name_cn + "_preview"),
                    new File(dir, "icons"));
        }
        Object decorate = mDIYView.getDecoratePreview().getTag();
        // A decoration picked from the list wins. Otherwise, when useSelectdTheme is 2 and a theme
        // is selected, the stickers in that theme's preview folder are copied.
        if (decorate instanceof DecorateBean) {
            copyPngs(new File(StorageUtils.getBaseDir() + "/.DIY_decorate_temple/."
                    + ((DecorateBean) decorate).name), new File(dir, DIYUtils.DECORATE_DIR));
        } else if (DIYThemeView.useSelectdTheme == 2 && DIYThemeView.curSelectedTheme != null) {
            copyPngs(new File(StorageUtils.themeDir + DIYThemeView.curSelectedTheme + "_preview",
                    DIYUtils.DECORATE_DIR), new File(dir, DIYUtils.DECORATE_DIR));
        }
        // The name is stored as both key and value; commit writes synchronously before the toast
        // and finish.
        getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString(name, name).commit();
        Toast.makeText(this, R.string.diy_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Copies only the regular .png files of from into to, one at a time; a file that fails is
     * logged and skipped, so a save can end up partial.
     */
    private static void copyPngs(File from, File to) {
        File[] files = from.listFiles();
        // listFiles gives null when from is not a readable folder; then nothing is copied and to
        // is not created.
        if (files == null) {
            return;
        }
        to.mkdirs();
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".png")) {
                continue;
            }
            try (InputStream input = new FileInputStream(file);
                    OutputStream output = new FileOutputStream(new File(to, file.getName()))) {
                int read;
                // read returns -1 at end of stream, which ends the loop.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Log.w("DIYTheme", "not copied: " + file, e);
            }
        }
    }
}
