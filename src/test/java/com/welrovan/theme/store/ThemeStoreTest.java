/*
 * Robolectric tests of the theme store tab. Each test sets up installed theme apps, downloaded
 * theme folders, DIY entries and a config file through the support helpers, and then starts
 * ThemeStoreActivity. The tests read back the grid adapter's names and marks, the action dialog's
 * rows, the activities and services started, and the last apply broadcast. setUp empties the
 * storage folder because it outlives a test.
 */
package com.welrovan.theme.store;

import com.zentelin.iphone.launcher.WallpaperShadow;
import static com.welrovan.theme.store.ThemeStoreTestSupport.chooseAction;
import static com.welrovan.theme.store.ThemeStoreTestSupport.context;
import static com.welrovan.theme.store.ThemeStoreTestSupport.grid;
import static com.welrovan.theme.store.ThemeStoreTestSupport.installThemeApp;
import static com.welrovan.theme.store.ThemeStoreTestSupport.marked;
import static com.welrovan.theme.store.ThemeStoreTestSupport.names;
import static com.welrovan.theme.store.ThemeStoreTestSupport.startStore;
import static com.welrovan.theme.store.ThemeStoreTestSupport.tapTheme;
import static com.welrovan.theme.store.ThemeStoreTestSupport.themeFolder;
import static com.welrovan.theme.store.ThemeStoreTestSupport.waitFor;
import static com.welrovan.theme.store.ThemeStoreTestSupport.writeFile;
import static com.welrovan.theme.store.ThemeStoreTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.service.UploadIconPackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Launcher theme action that most of the installed apps below declare.
     */
    private static final String ADW = "org.adw.launcher.THEMES";

    @Before
    public void setUp() {
        ThemeStoreTestSupport.resetStorage();
    }

    /**
     * One config entry; only the name changes, and the preview path is derived from it.
     */
    private static String theme(String name) {
        return "{\"theme_name\":\"" + name + "\",\"theme_id\":1,\"theme_like\":3,"
                + "\"theme_preview\":[\"img/" + name + ".jpg\"],\"category_name\":[\"Blue\"],\"zip_url\":\"z.zip\"}";
    }

    private static void writeConfig(String... names) throws Exception {
        List<String> themes = new ArrayList<>();
        for (String name : names) {
            themes.add(theme(name));
        }
        // The config goes to the path that ThemeConfigService reads.
        writeFile(ThemeConfigService.getConfigPath(), "{\"themes\":[" + String.join(",", themes) + "]}");
    }

    /**
     * The store reads this key to decide which theme gets the current mark.
     */
    private static void setCurrentTheme(String packageName) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("pref_theme_package_name", packageName).commit();
    }

    /**
     * A DIY theme needs both a theme folder and a "diy_theme" entry mapping its name to itself.
     */
    private static void addDiyTheme(String name) {
        themeFolder(name, 1000L);
        context().getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString(name, name).commit();
    }

    /**
     * Scans from newest to oldest and returns the last apply broadcast, or null if there is none.
     */
    private static Intent lastApplyBroadcast() {
        List<Intent> sent = shadowOf(context()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.welrovan.ios.iphone.ACTION_APPLY_THEME".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void tabListsBuiltInThemesThemeAppsDownloadedAndDiyThemesInOrder() throws Exception {
        installThemeApp("com.example.neon", "Neon Icons", ADW);
        // The same package offered under a second action must still appear only once.
        installThemeApp("com.example.neon", "Neon Icons", "com.gau.go.launcherex.theme");
        installThemeApp("com.example.opal", "Opal", ADW);
        // "Missing" has no folder, so the expected list leaves it out.
        writeConfig("Ocean", "Forest", "Missing");
        themeFolder("Ocean", 1000L);
        // Forest is dated 5000 and Ocean 1000, and the expected order puts Forest first, so newer
        // downloads come first.
        themeFolder("Forest", 5000L);
        addDiyTheme("DIY_Mine");
        // The current theme is matched by package, so Neon Icons is the one theme expected to be
        // marked.
        setCurrentTheme("com.example.neon");

        ThemeStoreActivity store = startStore();

        assertEquals(Arrays.asList("iOS", "Android O", "Teardrop", "Square", "Native", "Neon Icons",
                "Opal", "Forest", "Ocean", "DIY_Mine"), names(store));
        assertEquals(Collections.singletonList("Neon Icons"), marked(store));
        // Opal follows Neon Icons, listed already, in the same query result.
        assertEquals(6, ((ThemeAdapter) grid(store).getAdapter()).getItem(6).index);
    }

    @Test
    public void actionDialogOffersUninstallOnlyForAddedThemesAndDoesEachAction() throws Exception {
        installThemeApp("com.example.neon", "Neon Icons", ADW);
        writeConfig("Ocean");
        themeFolder("Ocean", 1000L);
        ThemeStoreActivity store = startStore();

        // Built-in Native offers three actions and no Uninstall.
        assertEquals(3, tapTheme(store, "Native").getAdapter().getCount());
        ListView actions = tapTheme(store, "Neon Icons");
        assertEquals(Arrays.asList("Apply", "Share", "Rate", "Uninstall"), Arrays.asList(
                actions.getAdapter().getItem(0), actions.getAdapter().getItem(1),
                actions.getAdapter().getItem(2), actions.getAdapter().getItem(3)));
        // Row 3 is Uninstall, which starts ACTION_DELETE on the package URI.
        chooseAction(actions, 3);
        Intent uninstall = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.neon", uninstall.getDataString());

        chooseAction(tapTheme(store, "Neon Icons"), 2);
        // Row 2 opens the package's store page.
        assertEquals("market://details?id=com.example.neon", shadowOf(store).getNextStartedActivity().getDataString());

        chooseAction(tapTheme(store, "Neon Icons"), 1);
        // Share is wrapped in a chooser, so the ACTION_SEND intent is in EXTRA_INTENT.
        Intent share = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // A downloaded theme is uninstalled by deleting its folder, and the list is reloaded.
        chooseAction(tapTheme(store, "Ocean"), 3);
        // The folder is gone and the reloaded list no longer has the theme.
        assertFalse(new File(StorageUtils.themeDir + "Ocean").exists());
        assertFalse(names(store).contains("Ocean"));
    }

    @Test
    public void applyingDownloadedThemeSendsItsNamesAndSetsItsWallpaper() throws Exception {
        // A name with a space checks that it is passed unchanged in each extra.
        writeConfig("Deep Sea");
        File folder = themeFolder("Deep Sea", 1000L);
        // A 400x300 wallpaper in the folder gives the apply something to scale.
        writeJpeg(new File(folder, "wallpaper.jpg"), 400, 300);
        setCurrentTheme("native");
        ThemeStoreActivity store = startStore();

        chooseAction(tapTheme(store, "Deep Sea"), 0);
        // The apply finishes off the main thread, so the test waits until the mark has moved, a
        // wallpaper is set and its dimensions are recorded.
        waitFor(() -> !marked(store).contains("Native") && WallpaperShadow.sWallpaper != null
                && context().getSharedPreferences("SUGGESTWALLPAPERDIMENSION", 0).contains(
                        "SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME"));

        Intent apply = lastApplyBroadcast();
        assertEquals("Deep Sea", apply.getStringExtra("EXTRA_THEME_FILE_NAME"));
        // A downloaded theme's package extra is "com.welrovan.theme." followed by its name.
        assertEquals("com.welrovan.theme.Deep Sea", apply.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Deep Sea", apply.getStringExtra("EXTRA_THEME_NAME"));
        // The theme's wallpaper is scaled to cover two screens side by side.
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        // On a 720x1280 screen the expected width is 2 x 720 = 1440.
        assertEquals(2 * Math.min(dm.widthPixels, dm.heightPixels), WallpaperShadow.sWallpaper.getWidth());
        SharedPreferences size = context().getSharedPreferences("SUGGESTWALLPAPERDIMENSION", 0);
        // The recorded name and width must match the wallpaper that was set.
        assertEquals("wallpaper", size.getString("SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME", null));
        assertEquals(WallpaperShadow.sWallpaper.getWidth(),
                size.getInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_WIDTH_KEY", 0));
        assertEquals(Collections.singletonList("Deep Sea"), marked(store));
    }

    @Test
    public void applyingThemeAppAfterDiyThemesLeavesOneThemeMarked() throws Exception {
        installThemeApp("com.example.neon", "Neon Icons", ADW);
        installThemeApp("com.example.neon", "Neon Icons", "com.oplus.launcher.themes");
        // Glow is offered only through the second action and is still listed, since tapTheme finds
        // it.
        installThemeApp("com.example.glow", "Glow", "com.oplus.launcher.themes");
        writeConfig();
        addDiyTheme("DIY_One");
        addDiyTheme("DIY_Two");
        setCurrentTheme("com.example.glow");
        ThemeStoreActivity store = startStore();

        chooseAction(tapTheme(store, "DIY_One"), 0);
        chooseAction(tapTheme(store, "DIY_Two"), 0);
        // Applying a second DIY theme moves the mark off the first one.
        assertEquals(Collections.singletonList("DIY_Two"), marked(store));
        assertEquals("DIY_Two", lastApplyBroadcast().getStringExtra("EXTRA_THEME_FILE_NAME"));

        chooseAction(tapTheme(store, "Glow"), 0);
        // 150 ms of looper time lets delayed work from the theme-app apply run before the
        // broadcast is read.
        shadowOf(store.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent apply = lastApplyBroadcast();
        // For a theme app the package extra is its real package name.
        assertEquals("com.example.glow", apply.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Glow", apply.getStringExtra("EXTRA_THEME_NAME"));
        assertEquals(Collections.singletonList("Glow"), marked(store));
    }

    @Test
    public void diyThemesAreListedWithoutAThemeConfig() {
        // resetStorage left no config file, yet the DIY theme is expected in the list.
        addDiyTheme("DIY_Mine");
        assertTrue(names(startStore()).contains("DIY_Mine"));
    }

    @Test
    public void themeAppsNotYetSentGoToTheUploadServiceWhenAllowedOnWifi() {
        installThemeApp("com.example.neon", "Neon Icons", ADW);
        // "example.neon" is part of the recorded string "com.example.neon;" yet is still expected
        // to be sent, so the check must match whole entries.
        installThemeApp("example.neon", "Plain Neon", ADW);
        // Packages already sent, each ended by ";".
        context().getSharedPreferences("upload_icon_pack", Context.MODE_PRIVATE).edit()
                .putString("pref_apps_uploaded", "com.example.neon;").commit();
        // A connected Wi-Fi network meets the network condition for sending.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ActivityController<ThemeStoreActivity> store = Robolectric.buildActivity(ThemeStoreActivity.class).setup();
        // With "send_app_click" unset, no upload service starts.
        assertNull("the remote switch is off", shadowOf(context()).getNextStartedService());

        // Turning the remote switch on before the screen comes back.
        context().getSharedPreferences("charging_version_service", Context.MODE_PRIVATE).edit()
                .putBoolean("send_app_click", true).commit();
        // Back on the store screen the tab reloads and hands over the apps not sent yet.
        store.pause().stop().restart().start().resume();
        // The next started service must be the upload service.
        Intent upload = shadowOf(context()).getNextStartedService();
        assertEquals(UploadIconPackService.class.getName(), upload.getComponent().getClassName());
        ArrayList<ApplicationInfo> apps = upload.getBundleExtra("extra_upload_data")
                .getParcelableArrayList("key_upload_data");
        // Only the app not yet sent is handed over.
        assertEquals(1, apps.size());
        assertEquals("example.neon", apps.get(0).packageName);
    }
}
