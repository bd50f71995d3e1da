/*
 * Sends the broadcasts the launcher listens for and checks what each one changes in the drawer,
 * folders, settings, desktop icons and widgets, plus the restart and prompt dialogs. Each test
 * starts a launcher through LauncherTestSupport and then uses send, which broadcasts and idles the
 * main looper so the receiver has run before the asserts. Results that land later, such as image
 * loads or the cling's removal, are waited for with await, which polls a condition while advancing
 * the looper clock.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.charging.util.PromptDialog;
import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.AdShortcutInfo;
import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherActionReceiverTest {

    /**
     * Broadcasts through the application context, then idles the main looper so the receiver and
     * the tasks it posted have run by the time send returns.
     */
    private static void send(Intent intent) {
        context().sendBroadcast(intent);
        idle();
    }

    /** Runs the main looper (and its clock, which Picasso's batching waits on) until {@code done}. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of a 50 ms sleep plus 250 ms of looper time: 5 s of wall time
        // and 25 s of looper time in all. When time runs out it returns quietly, leaving the
        // caller's own assert to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void drawerFolderIsMadeFromTheChosenAppsAndStored() {
        ComponentName a = installApp("com.example.a", "Alpha");
        ComponentName b = installApp("com.example.b", "Beta");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
        apps.add(a);
        apps.add(b);
        // The event carries the chosen components and a title. The first drawer item must become a
        // folder named Pair holding both apps, the model must find it by its id, and Alpha must no
        // longer show as a separate drawer app.
        send(new Intent("com.zentelin.iphone.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")
                .putParcelableArrayListExtra("intent_key_apps", apps).putExtra("intent_key_title", "Pair"));
        FolderInfo folder = (FolderInfo) launcher.mAppsCustomizeContent.getShownItems().get(0);
        assertEquals("Pair", folder.title.toString());
        assertEquals(2, folder.contents.size());
        assertEquals(folder, LauncherModel.findFolderById(folder.id));
        for (ItemInfo item : launcher.mAppsCustomizeContent.getShownItems()) {
            assertFalse(item instanceof AppInfo && ((AppInfo) item).componentName.equals(a));
        }
    }

    @Test
    public void aFolderMadeFromChosenAppsIsNotNamedAfterThePicker() {
        // The paid flag is set for this test only; the finally block clears it even when an assert
        // fails.
        BillingManager.setPurchased(true);
        try {
            Launcher launcher = DrawerTest.startWithDrawerOpen("Alpha");
            // Menu item 302 starts an activity, and the test builds ChoseAppsActivity from that
            // started intent.
            DrawerTest.menu(launcher, 302);
            ChoseAppsActivity chooser = Robolectric.buildActivity(ChoseAppsActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            // In the chooser's content, child 0 is the list and child 1 the view clicked to
            // finish; the first row is checked before that click.
            ViewGroup root = chooser.findViewById(android.R.id.content);
            root = (ViewGroup) root.getChildAt(0);
            ((ListView) root.getChildAt(0)).setItemChecked(0, true);
            root.getChildAt(1).performClick();
            idle();
            FolderInfo folder = (FolderInfo) launcher.mAppsCustomizeContent.getShownItems().get(0);
            // No title was given, so the folder must take the default folder_name string.
            assertEquals(launcher.getString(R.string.folder_name), folder.title.toString());
        } finally {
            BillingManager.setPurchased(false);
        }
    }

    @Test
    public void hiddenAppsGoBackIntoTheirFolderAndGuestModeAsksForItsApps() {
        ComponentName a = installApp("com.example.a", "Alpha");
        ComponentName b = installApp("com.example.b", "Beta");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
        apps.add(a);
        // No title extra is sent here; only the Alpha component goes into the folder.
        send(new Intent("com.zentelin.iphone.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")
                .putParcelableArrayListExtra("intent_key_apps", apps));
        FolderInfo folder = (FolderInfo) launcher.mAppsCustomizeContent.getShownItems().get(0);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add((int) folder.id);
        ArrayList<ComponentName> back = new ArrayList<ComponentName>();
        back.add(b);
        ArrayList<ArrayList<ComponentName>> contents = new ArrayList<ArrayList<ComponentName>>();
        contents.add(back);
        // Folder ids and contents are matched by index: the first id gets the first component
        // list. Beta goes back into the one-app folder, so it then holds 2 items.
        Intent change = new Intent("com.zentelin.iphone.launcher.ACTION_HIDE_APPS_CHANGE")
                .putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", ids);
        // The list of lists goes in as a Serializable extra, since Intent has no typed extra for
        // nested lists.
        change.putExtra("extra_hide_apps_change_folder_contents", (java.io.Serializable) contents);
        send(change);
        assertEquals(2, folder.contents.size());
        // Unlocking guest mode must start ChoseAppsActivity.
        send(new Intent("com.zentelin.iphone.launcher.ACTION_UNLOCK_GUEST_MODE"));
        assertEquals(ChoseAppsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeChoicesAreStoredAndTheLauncherRestarts() {
        org.robolectric.android.controller.ActivityController<Launcher> controller = LauncherTestSupport.startLauncher();
        send(new Intent("com.welrovan.ios.iphone.ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.zentelin.iphone.launcher.androidO_round")
                .putExtra("EXTRA_THEME_NAME", "DIY_round").putExtra("EXTRA_THEME_FILE_NAME", "round"));
        assertEquals("clip", SettingData.getFolderIconPreviewStyle(context()));
        assertEquals("SlideUp", SettingData.getDrawerTransitionAnimation(context()));
        assertEquals("round", SettingData.getThemeFileName(context()));
        assertEquals("DIY_round", SettingData.getDIYThemeName(context()));
        // Leaving the round theme takes the folder preview back from "clip" to "line".
        send(new Intent("com.welrovan.ios.iphone.ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.zentelin.iphone.launcher.androidO_native")
                .putExtra("EXTRA_THEME_NAME", "Native").putExtra("EXTRA_THEME_FILE_NAME", "native"));
        assertEquals("line", SettingData.getFolderIconPreviewStyle(context()));
        assertEquals("Circle", SettingData.getDrawerTransitionAnimation(context()));
        assertEquals("com.zentelin.iphone.launcher.androidO_native", SettingData.getThemePackageName(context()));
        // Pausing and resuming after a theme change, plus a second of looper time, must end with
        // the process killed, which ShadowProcess records instead of exiting.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void editedIconTakesItsNewTitleAndIcon() {
        installApp("com.example.mail", "Mail");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        TextView icon = (TextView) LauncherTestSupport.findIcon(launcher, "Mail");
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The broadcast finds the shortcut by its id. It must change the text of the same icon
        // view and the icon cached for it, and sameAs compares the bitmaps pixel by pixel.
        send(new Intent("com.welrovan.ios.iphone_editinfo_action").putExtra("icon_id", info.id)
                .putExtra("icon_title", "Post").putExtra("icon_bitmap", bitmap));
        assertEquals("Post", icon.getText().toString());
        assertTrue(info.getIcon(launcher.mIconCache).sameAs(bitmap));
    }

    @Test
    public void adBroadcastPlacesTheAdIconOnPageTwoWithItsData() throws Exception {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // Makes sure page index 1 exists, because the ad icon must land on screenId 1.
        launcher.mWorkspace.ensureScreen(1);
        File png = File.createTempFile("adicon", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first broadcast passes _id -1 and the ad's data. The later one passes the placed
        // item's id and only a new icon_url.
        send(new Intent(context().getPackageName() + ".UPDATE_DESKTOP_ICON").putExtra("_id", -1)
                .putExtra("app_name", "Game").putExtra("pkg_name", "com.example.game")
                .putExtra("icon_url", "file://" + png.getAbsolutePath()).putExtra("camp_id", 7)
                .putExtra("track_link", "http://localhost/track"));
        // The icon view appears only after its image loads, so the test waits until a view titled
        // Game exists.
        await(() -> LauncherTestSupport.findIcon(launcher, "Game") != null);
        View view = LauncherTestSupport.findIcon(launcher, "Game");
        AdShortcutInfo ad = (AdShortcutInfo) view.getTag();
        assertEquals(1, ad.screenId);
        assertEquals(7, ad.campId);
        assertEquals("http://localhost/track", ad.trackLink);
        assertEquals("com.example.game", ad.packageName);
        assertTrue(ad.id != ItemInfo.NO_ID);
        assertTrue(ad.intent.getDataString().endsWith("://kk_ad_first/"));
        // A new icon for the placed ad comes through the Volley-listener load.
        android.graphics.drawable.Drawable before = ((TextView) view).getCompoundDrawables()[1];
        send(new Intent(context().getPackageName() + ".UPDATE_DESKTOP_ICON").putExtra("_id", (int) ad.id)
                .putExtra("icon_url", "file://" + png.getAbsolutePath()));
        await(() -> ((TextView) view).getCompoundDrawables()[1] != before);
        assertTrue(((TextView) view).getCompoundDrawables()[1] != before);
    }

    @Test
    public void clingDismissedOnceStaysDismissed() throws Exception {
        // The first-run start must show the workspace cling.
        Launcher launcher = LauncherTestSupport.startLauncherFirstRun().get();
        View cling = launcher.findViewById(R.id.workspace_cling);
        assertNotNull(cling);
        cling.findViewById(R.id.cling_dismiss_button).performClick();
        // The cling's removal and the stored dismissed flag may come later than the click, so the
        // test waits for both.
        await(() -> launcher.findViewById(R.id.workspace_cling) == null
                && launcher.mSharedPrefs.getBoolean(Launcher.WORKSPACE_CLING_DISMISSED_KEY, false));
        assertTrue(launcher.mSharedPrefs.getBoolean(Launcher.WORKSPACE_CLING_DISMISSED_KEY, false));
        assertNull(launcher.findViewById(R.id.workspace_cling));
        // Asking for the teaching view again must not bring the cling back once it has been
        // dismissed.
        send(new Intent("com.zentelin.iphone.launcher.ACTION_SHOW_TEACHING_VIEW"));
        assertNull(launcher.findViewById(R.id.workspace_cling));
    }

    @Test
    public void restartDialogStoresItsFlagAndTheNextStartOpensTheDrawer() {
        installApp("com.example.a", "Alpha");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        launcher.showRestartDialog(true);
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the dialog's top view. That must kill the process and store
        // drawer_open_blank as true, and the next launcher started must then show the drawer.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("drawer_open_blank", false));
        assertTrue(LauncherTestSupport.startLauncher().get().isAllAppsVisible());
    }

    @Test
    public void promptDialogCountsLater() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // laterCount is a static field on Launcher, so the test compares against the value read
        // just before rather than against zero.
        int before = Launcher.laterCount;
        PromptDialog dialog = Launcher.showPromptDialog(launcher, "market://details?id=com.example.a");
        // Cancel must raise laterCount by one and close the dialog; OK on a second dialog must
        // start an activity with the market URL as its data.
        dialog.mCancelButton.performClick();
        assertEquals(before + 1, Launcher.laterCount);
        assertFalse(dialog.isShowing());
        dialog = Launcher.showPromptDialog(launcher, "market://details?id=com.example.a");
        dialog.mOkButton.performClick();
        assertEquals("market://details?id=com.example.a", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    /** Installs a clock widget provider and returns the event that places it at cell 2,3 of page 0. */
    private static Intent addClockWidget() {
        android.appwidget.AppWidgetProviderInfo provider = new android.appwidget.AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        // A 1 by 1 minimum size lets the provider fit the single cell the event asks for.
        provider.minWidth = 1;
        provider.minHeight = 1;
        org.robolectric.shadows.ShadowAppWidgetManager widgets =
                shadowOf(android.appwidget.AppWidgetManager.getInstance(context()));
        widgets.addInstalledProvider(provider);
        // With binding allowed, the launcher can bind the widget without starting an activity,
        // which customWidgetIsPlacedAtTheGivenCell checks.
        widgets.setAllowedToBindAppWidgets(true);
        // The screen goes as a long extra, and cell and span as int arrays of x and y.
        return new Intent("com.zentelin.iphone.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT")
                .putExtra("extra_widget_componentname", provider.provider).putExtra("extra_widget_screen", 0L)
                .putExtra("extra_widget_cell", new int[] {2, 3}).putExtra("extra_widget_span", new int[] {1, 1});
    }

    @Test
    public void customWidgetIsPlacedAtTheGivenCell() {
        Intent add = addClockWidget();
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        send(add);
        // Takes the last entry of the model's workspace list as the widget just placed.
        LauncherAppWidgetInfo placed = (LauncherAppWidgetInfo) LauncherModel.sBgWorkspaceItems
                .get(LauncherModel.sBgWorkspaceItems.size() - 1);
        assertEquals(2, placed.cellX);
        assertEquals(3, placed.cellY);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void customWidgetWithNoProviderOpensTheStoreAlsoAfterOneWasPlaced() {
        Intent add = addClockWidget();
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        send(add);
        // A component with no installed provider must start the store page for its package, even
        // after another custom widget was placed.
        send(new Intent("com.zentelin.iphone.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT").putExtra(
                "extra_widget_componentname", new ComponentName("com.example.weather", "com.example.weather.Widget")));
        assertEquals("market://details?id=com.example.weather",
                shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void wallpaperQuickSettingAndUnlockActions() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // Stores a colour first, so there is something for ACTION_WALLPAPER_CHANGED to replace;
        // afterwards the stored colour must be 0xFFFFFF.
        SettingData.setDesktopKKColorWallpaper(context(), 0xFF00FF00);
        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        assertEquals(0xFFFFFF, SettingData.getDesktopKKColorWallpaper(context()));
        // Hides the drag layer so quick_setting_destroy can be seen making it visible again.
        launcher.mDragLayer.setVisibility(View.GONE);
        send(new Intent("quick_setting_destroy"));
        assertEquals(View.VISIBLE, launcher.mDragLayer.getVisibility());
        send(new Intent("com.zentelin.iphone.launcher.ACTION_ALL_APPS"));
        assertTrue(launcher.isAllAppsVisible());
        // With extra_unlock_toast true, the unlock broadcast must show the unlock_pro_feature_suc
        // toast.
        send(new Intent("com.zentelin.iphone.launcher.UNLOCK_SUC_INTENT").putExtra("extra_unlock_toast", true));
        assertEquals(launcher.getString(R.string.unlock_pro_feature_suc),
                ShadowToast.getTextOfLatestToast());
    }
}
