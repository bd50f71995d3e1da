/*
 * Robolectric checks for the wallpaper helper and storage: a blurred, cached slice of the
 * wallpaper behind a page, the landscape crop, scaling with no bitmap, reading and parsing a saved
 * wallpaper feed, looking up a media store path, and copying or saving into the wallpaper
 * directory. The wallpaper is supplied through the static WallpaperShadow.sWallpaper, which each
 * test sets before asking for a slice. The helper keeps its slice across calls until reset, so
 * every test starts from reset storage and a reset helper.
 */
package com.welrovan.theme.store;

import com.zentelin.iphone.launcher.WallpaperShadow;
import static com.welrovan.theme.store.ThemeStoreTestSupport.context;
import static com.welrovan.theme.store.ThemeStoreTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.welrovan.sidebar.utils.SystemBarUtils;
import com.welrovan.theme.ThemeUrls;
import com.welrovan.theme.store.model.WallpaperItem;
import com.welrovan.theme.store.wallpaper.WallpaperHelper;
import com.welrovan.theme.store.wallpaper.WallpaperStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Before
    public void setUp() {
        // Both resets run before each test so that no files or cached slice from an earlier test
        // can answer this one's calls.
        ThemeStoreTestSupport.resetStorage();
        WallpaperHelper.reset();
    }

    /** The width of the slice of a wallpaper {@code height} high that one screen shows. */
    private static int sliceWidth(int height) {
        // The slice keeps the screen's proportions, counting the navigation bar as part of the
        // screen height.
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        int navBar = SystemBarUtils.getNavigationBarHeight(context());
        // Float division, then truncation by the cast; for instance a 480 x 760 screen with a 40
        // px bar gives 480 / 800 * 120 = 72 for a height of 120.
        return (int) (1.0F * dm.widthPixels / (navBar + dm.heightPixels) * height);
    }

    @Test
    public void sliceBehindAPageHasTheScreensShapeUntilTheHelperIsReset() {
        WallpaperShadow.sWallpaper = Bitmap.createBitmap(1600, 1920, Bitmap.Config.ARGB_8888);
        Bitmap slice = WallpaperHelper.getScrollBitmap(context(), 1, 5);
        // The wallpaper is blurred at 1/16 of its size: 100 x 120.
        assertEquals(sliceWidth(120), slice.getWidth());
        assertEquals(120, slice.getHeight());
        // Asking again with the same arguments returns the very same bitmap object, not a rebuilt
        // one.
        assertSame(slice, WallpaperHelper.getScrollBitmap(context(), 1, 5));

        // At 1/16 this wallpaper would blur to 200 x 60, but the slice cached from the first
        // wallpaper is still returned until the helper is reset.
        WallpaperShadow.sWallpaper = Bitmap.createBitmap(3200, 960, Bitmap.Config.ARGB_8888);
        assertSame("kept until reset", slice, WallpaperHelper.getScrollBitmap(context(), 1, 5));
        WallpaperHelper.reset();
        slice = WallpaperHelper.getScrollBitmap(context(), 1, 5);
        // After the reset the slice is rebuilt from the new wallpaper: 960 / 16 gives a height of
        // 60.
        assertEquals(sliceWidth(60), slice.getWidth());
        assertEquals(60, slice.getHeight());
    }

    @Test
    public void landscapeShowsTheFixedCropInsteadOfTheCachedPortraitSlice() {
        WallpaperShadow.sWallpaper = Bitmap.createBitmap(1600, 1920, Bitmap.Config.ARGB_8888);
        Bitmap portrait = WallpaperHelper.getScrollBitmap(context(), 1, 5);
        // Switching the configuration to landscape after a portrait slice is cached; the next call
        // returns a wider-than-tall bitmap, so the cached portrait slice is not used here.
        RuntimeEnvironment.setQualifiers("+land");
        Bitmap landscape = WallpaperHelper.getScrollBitmap(context(), 1, 5);
        assertTrue(portrait.getWidth() < portrait.getHeight());
        assertTrue(landscape.getWidth() > landscape.getHeight());
    }

    @Test
    public void scalingWithoutABitmapGivesTheFallbackAndItsSize() {
        Bitmap fallback = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        PointF size = new PointF(640, 480);
        assertSame(fallback, WallpaperHelper.scaleToScreen(null, size, fallback));
        // The size object is overwritten in place with the fallback's 30 x 20.
        assertEquals(new PointF(30, 20), size);
    }

    @Test
    public void savedFeedIsReadBackAndParsedIntoWallpapers() {
        WallpaperStorage.createDirectories();
        // Three entries: one with every field and an absolute preview URL, one with relative URLs,
        // and one with only a name and a category; keys are spelled as the parser reads them.
        WallpaperStorage.writeConfig("{\"config_version\":7,\"wallpapers\":["
                + "{\"wallpaper_name\":\"Sea\",\"wallpaper_url\":\"wp/sea.jpg\",\"wallpaper_preview_url\":"
                + "\"http://localhost:8080/pv/sea_s.jpg\",\"describtion\":\"Blue\",\"stat\":2,"
                + "\"isfress\":true,\"category_name\":[\"a_3_Nature\"]},\n"
                + "{\"wallpaper_name\":\"Sky\",\"wallpaper_url\":\"wp/sky.jpg\","
                + "\"wallpaper_preview_url\":\"pv/sky.jpg\",\"category_name\":[\"Plain\"]},\n"
                + "{\"wallpaper_name\":\"Reef\",\"category_name\":[\"Sea_Life\"]}]}");

        String feed = WallpaperStorage.readConfig();
        assertEquals(7, WallpaperStorage.parseConfigVersion(feed));
        List<WallpaperItem> items = WallpaperStorage.parseWallpapers(feed);
        assertEquals(3, items.size());
        WallpaperItem sea = items.get(0);
        assertEquals("Sea", sea.name);
        // A relative wallpaper_url is prefixed with ThemeUrls.baseUrl, while the absolute preview
        // URL on the next line is kept as given.
        assertEquals(ThemeUrls.baseUrl + "wp/sea.jpg", sea.wallpaperUrl);
        assertEquals("http://localhost:8080/pv/sea_s.jpg", sea.previewUrl);
        // The local preview goes under the Net folder, named after the URL's file with a png
        // extension: sea_s.jpg becomes sea_s.png.
        assertEquals(WallpaperStorage.wallpaperDir + "Net/sea_s.png", sea.previewPath);
        assertEquals("Blue", sea.description);
        assertTrue(sea.isFree);
        assertTrue(sea.hasCategoryOrder);
        // The category a_3_Nature yields order 3 and title Nature; Plain and Sea_Life do not match
        // that form, so they have no order and keep their whole name as title.
        assertEquals(3, sea.categoryOrder);
        assertEquals("Nature", sea.categoryTitle);
        WallpaperItem sky = items.get(1);
        assertEquals(ThemeUrls.baseUrl + "pv/sky.jpg", sky.previewUrl);
        assertFalse(sky.hasCategoryOrder);
        assertEquals("Plain", sky.categoryTitle);
        assertFalse(items.get(2).hasCategoryOrder);
        assertEquals("Sea_Life", items.get(2).categoryTitle);
    }

    @Test
    public void pathOfAMediaStorePictureIsLookedUp() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "sea.jpg");
        // Inserting a row into Robolectric's content resolver gives a media store Uri to look up.
        Uri picture = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store keeps the file under a name made from the given one.
        String path = WallpaperStorage.getPathFromUri(context(), picture);
        assertTrue(path, new File(path).getName().startsWith("sea"));
    }

    @Test
    public void savingKeepsAFileUriAndLeavesNoEmptyFileWhenThereIsNothingToSave() throws Exception {
        WallpaperStorage.createDirectories();
        // The source file lives in the Cache subfolder, so it differs from the copy's path.
        File source = new File(WallpaperStorage.wallpaperDir + "Cache/source.jpg");
        writeFile(source.getPath(), "picture bytes");

        // A file Uri is copied; the https Uri and the stream that throws on its first read are
        // expected to leave no file behind.
        WallpaperStorage.copyUriToFile(context(), Uri.fromFile(source), "copy.jpg");
        WallpaperStorage.copyUriToFile(context(), Uri.parse("https://localhost/none.jpg"), "none.jpg");
        Uri broken = Uri.parse("content://feed/broken.jpg");
        shadowOf(context().getContentResolver()).registerInputStream(broken, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        WallpaperStorage.copyUriToFile(context(), broken, "broken.jpg");
        // Null bitmaps; the checks below look for their files under thumb and Net and expect none.
        WallpaperStorage.saveThumbnail(null, "none.png");
        WallpaperStorage.saveNetBitmap(null, "none.png");

        // The copy matches the source's byte length.
        assertEquals(source.length(), new File(WallpaperStorage.wallpaperDir + "copy.jpg").length());
        assertFalse(WallpaperStorage.fileExists("none.jpg"));
        assertFalse("a failed read leaves no file", WallpaperStorage.fileExists("broken.jpg"));
        assertFalse(WallpaperStorage.fileExists("thumb/none.png"));
        assertFalse(WallpaperStorage.fileExists("Net/none.png"));
    }
}
