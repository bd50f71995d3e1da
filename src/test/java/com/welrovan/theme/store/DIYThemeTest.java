/*
 * Robolectric tests of the DIY theme screen. setUp writes a wallpaper config with two entries that
 * share one local 60x100 JPEG, one of them without a preview URL, plus a theme config with no
 * themes, and then starts the activity. The tests tap grid cells and move the main looper on until
 * the preview is loaded. They then check the preview, the progress bar and the save button, and
 * what saving leaves behind: a "diy_theme" preference, a theme folder holding wallpaper.jpg, and
 * an entry in a newly started theme store.
 */
package com.welrovan.theme.store;

import static com.welrovan.theme.store.ThemeStoreTestSupport.context;
import static com.welrovan.theme.store.ThemeStoreTestSupport.names;
import static com.welrovan.theme.store.ThemeStoreTestSupport.startStore;
import static com.welrovan.theme.store.ThemeStoreTestSupport.writeFile;
import static com.welrovan.theme.store.ThemeStoreTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.WallpaperItem;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.welrovan.theme.store.wallpaper.WallpaperStorage;
import com.zentelin.iphone.launcher.diytheme.act.DIYThemeActivity;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DIYThemeTest {
    private DIYThemeActivity mActivity;
    private DIYThemeView mView;

    /**
     * Builds one wallpaper entry of the config; passing an empty thumb gives the "Plain" entry an
     * empty preview URL.
     */
    private static String wallpaper(String name, String url, String thumb) {
        return "{\"wallpaper_name\":\"" + name + "\",\"wallpaper_url\":\"" + url
                + "\",\"wallpaper_preview_url\":\"" + thumb + "\",\"category_name\":[\"Nature\"]}";
    }

    @Before
    public void setUp() throws Exception {
        // The storage folder outlives a test, so it is emptied first.
        ThemeStoreTestSupport.resetStorage();
        File sea = new File(StorageUtils.getBaseDir(), "sea.jpg");
        writeJpeg(sea, 60, 100);
        // A file URL lets the image loader read the local JPEG without a network.
        String url = "file://" + sea.getPath();
        writeFile(WallpaperStorage.wallpaperConfigPath, "{\"wallpapers\":[" + wallpaper("Sea", url, url)
                + "," + wallpaper("Plain", url, "") + "]}");
        // A theme config file is written so that the theme store started at the end of a test has
        // one to read.
        writeFile(ThemeConfigService.getConfigPath(), "{\"themes\":[]}");
        mActivity = Robolectric.buildActivity(DIYThemeActivity.class).setup().get();
        mView = (DIYThemeView) mActivity.findViewById(R.id.diy_theme_view);
        // Runs the work posted while the activity was created.
        ThemeStoreTestSupport.idle();
    }

    /** Taps the grid cell at {@code position} and lets the drop-down open. */
    private void tap(int position) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so the
        // tapped position must be on screen.
        mView.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pickedWallpaperShowsInThePreviewAndTheSavedThemeIsListed() throws Exception {
        tap(2);
        // Picasso's dispatcher sends its results after a delay on the clock the main looper moves on.
        for (int i = 0; i < 150 && !(mView.getWallpaperView().getDrawable() instanceof BitmapDrawable); i++) {
            // Each round sleeps 20 ms of real time for the background decode and moves the looper
            // 50 ms; 150 rounds cap the wait at about 3 s of real time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Further looper time lets the screen hide the progress bar and enable saving after the
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A width of 60 matches the JPEG written in setUp, which shows that the Sea image was
        // loaded.
        assertEquals(60, ((BitmapDrawable) mView.getWallpaperView().getDrawable()).getBitmap().getWidth());
        assertEquals("Sea", ((WallpaperItem) mView.getWallpaperView().getTag()).name);
        assertEquals(View.GONE, mView.getProgressBar().getVisibility());
        View save = mActivity.findViewById(R.id.diy_save);
        assertTrue(save.isEnabled());

        save.performClick();

        // Saving closes the screen.
        assertTrue(mActivity.isFinishing());
        Map<String, ?> saved = context().getSharedPreferences("diy_theme", Context.MODE_PRIVATE).getAll();
        // Exactly one theme is saved; the value of its entry is its folder name under themeDir.
        assertEquals(1, saved.size());
        String name = (String) saved.values().iterator().next();
        assertTrue(name.startsWith("DIY_"));
        assertTrue(new File(StorageUtils.themeDir + name, "wallpaper.jpg").length() > 0);
        // A newly started store lists the saved theme.
        assertTrue(names(startStore()).contains(name));
    }

    @Test
    public void wallpaperWithoutThumbnailEndsItsLoad() {
        // Position 3 is "Plain", which has no preview URL; the load must still end, hiding the
        // progress bar and enabling saving.
        tap(3);

        assertEquals("Plain", ((WallpaperItem) mView.getWallpaperView().getTag()).name);
        assertEquals(View.GONE, mView.getProgressBar().getVisibility());
        assertTrue(mActivity.findViewById(R.id.diy_save).isEnabled());
    }
}
