/*
 * Starts the Launcher activity under Robolectric and checks what a user sees: which icons the
 * desktop holds and in what order, and what a tap starts. It also checks that package changes
 * received while paused are applied on resume, and covers locale configuration storage, the
 * delayed orientation unlock and the version record made at start. The static helpers
 * rowsWithTitle and iconAt query the favorites table and a page's cell, and LauncherModelTest uses
 * them too.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.desktopLabels;
import static com.zentelin.iphone.launcher.LauncherTestSupport.findIcon;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.sendPackageBroadcast;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;

import com.lib.ch.ChargingVersionService;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void installedAppsAreOnTheDesktop() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        Launcher launcher = startLauncher().get();
        ArrayList<String> page = desktopLabels(launcher).get(0);
        assertTrue(page.toString(), page.containsAll(Arrays.asList("Camera", "Mail")));
        // Comparing the whole list checks both the order, by title, and that nothing else is
        // there: the two apps plus the launcher's five entries.
        assertEquals("sorted by title", Arrays.asList("Badges", "Camera", "DIY theme", "Launcher", "Lucky wheel", "Mail",
                "Themes"), page);
    }

    @Test
    public void tappingAnIconStartsTheApp() {
        ComponentName mail = installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher().get();
        findIcon(launcher, "Mail").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mail, started.getComponent());
    }

    @Test
    public void theLaunchersOwnScreensHaveEntriesThatOpenThem() {
        Launcher launcher = startLauncher().get();
        String[][] entries = {{"Themes", "com.welrovan.theme.store.ThemeStoreActivity"},
                {"DIY theme", "com.zentelin.iphone.launcher.diytheme.act.DIYThemeActivity"},
                {"Lucky wheel", "com.zentelin.iphone.lottery.LotteryActivity"},
                {"Badges", "com.zentelin.iphone.launcher.notificationbadge.DefaultBadgeAppsActivity"}};
        for (String[] entry : entries) {
            findIcon(launcher, entry[0]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
            // Each entry must name an activity that resolves within this app, not just carry the
            // right class name.
            assertNotNull(context().getPackageManager().resolveActivity(started, 0));
        }
    }

    @Test
    public void appRemovedWhilePausedIsGoneAfterResume() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        ActivityController<Launcher> controller = startLauncher();
        // The removal broadcast arrives while the launcher is paused, and the icon stays until
        // resume.
        controller.pause();
        shadowOf(context().getPackageManager()).removePackage("com.example.maps");
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps");
        assertNotNull("waits for resume", findIcon(controller.get(), "Maps"));
        controller.resume();
        assertNull(findIcon(controller.get(), "Maps"));
        assertNotNull(findIcon(controller.get(), "Mail"));
        // The stored row is removed along with the icon.
        assertEquals("its row left the database", 0, rowsWithTitle("Maps"));
    }

    @Test
    public void appUpdatedWhilePausedShowsItsNewLabelAfterResume() {
        ComponentName mail = installApp("com.example.mail", "Mail");
        ActivityController<Launcher> controller = startLauncher();
        controller.pause();
        // Relabels the installed activity in place, as an update would.
        ActivityInfo info = shadowOf(context().getPackageManager()).addActivityIfNotPresent(mail);
        info.nonLocalizedLabel = "Inbox";
        sendPackageBroadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.mail");
        assertNotNull(findIcon(controller.get(), "Mail"));
        controller.resume();
        assertNotNull(findIcon(controller.get(), "Inbox"));
    }

    @Test
    public void localeConfigurationWrittenIsReadBackAndAChangeIsSeen() throws Exception {
        Launcher launcher = startLauncher().get();
        Launcher.LocaleConfiguration written = new Launcher.LocaleConfiguration();
        written.locale = "fr_FR";
        written.mcc = 208;
        written.mnc = 1;
        LocaleConfigurationWriteThread writer = new LocaleConfigurationWriteThread(launcher, "WriteLocaleConfiguration", written);
        writer.start();
        // join waits for the write to finish before the read.
        writer.join();
        Launcher.LocaleConfiguration read =
                (Launcher.LocaleConfiguration) new LocaleConfigurationReadTask(launcher).doInBackground(new Object[0]);
        assertEquals("fr_FR", read.locale);
        assertEquals(208, read.mcc);
        assertEquals(1, read.mnc);

        // The saved configuration differs from the running one: the new one is written.
        Launcher.sLocaleConfiguration = read;
        launcher.checkForLocaleChange();
        String current = launcher.getResources().getConfiguration().locale.toString();
        assertEquals(current, Launcher.sLocaleConfiguration.locale);
        Launcher.LocaleConfiguration saved = new Launcher.LocaleConfiguration();
        // The new configuration is written on another thread, so this polls up to 100 times 20 ms,
        // two seconds in all, until the stored locale matches.
        for (int i = 0; i < 100 && !current.equals(saved.locale); i++) {
            Thread.sleep(20);
            Launcher.readConfiguration(launcher, saved);
        }
        assertEquals(current, saved.locale);
        // Confirms the running locale is not fr_FR, otherwise the change check above would prove
        // nothing.
        assertTrue(!current.equals(Locale.FRANCE.toString()));
    }

    @Test
    public void screenOrientationIsUnlockedAfterTheDelay() {
        Launcher launcher = startLauncher().get();
        launcher.lockScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        launcher.unlockScreenOrientation(false);
        // Unlocking with false does not take effect at once; the portrait lock stays until the
        // posted unlock runs.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        // Advances the main looper by 600 ms so the delayed unlock runs.
        ShadowLooper.idleMainLooper(Duration.ofMillis(600).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launcher.getRequestedOrientation());
    }

    @Test
    public void anOldUsersVersionIsRecorded() throws Exception {
        PackageInfo own = shadowOf(context().getPackageManager())
                .getInternalMutablePackageInfo(context().getPackageName());
        // The install and update times differ, and with this setup the start records version 7 and
        // a positive slide time.
        own.firstInstallTime = 1000L;
        own.lastUpdateTime = 2000L;
        own.versionCode = 7;
        startLauncher();
        assertEquals(7, SettingData.getCurrentVersion(context()));
        assertTrue(ChargingVersionService.getChargingFBSlideTime(context()) > 0);
    }

    @Test
    public void aNewUserRecordsNothing() {
        startLauncher();
        // Without those package settings, the defaults -1 and 0 are read back.
        assertEquals(-1, SettingData.getCurrentVersion(context()));
        assertEquals(0, ChargingVersionService.getChargingFBSlideTime(context()));
    }

    static int rowsWithTitle(String title) {
        // The title is matched exactly as a bound selection argument, and the count includes rows
        // on any page or container.
        Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase().query(
                LauncherProvider.TABLE_FAVORITES, null, LauncherProvider.TITLE + "=?", new String[] {title},
                null, null, null);
        // The cursor is closed in finally even if getCount throws.
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    static View iconAt(Launcher launcher, int page, int x, int y) {
        // page is the index of a workspace child, and x and y are cell coordinates within that
        // page.
        return ((CellLayout) launcher.mWorkspace.getChildAt(page)).getChildAt(x, y);
    }
}
