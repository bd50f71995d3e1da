/*
 * Robolectric tests drive the launcher's app drawer end to end. Each test seeds default shared
 * preferences or installs fake apps, starts the launcher, opens the drawer, and then checks views,
 * started intents, dialogs and stored settings. startWithDrawerOpen installs the apps before the
 * launcher starts, so they are loaded at start-up. settle runs the posted and timed work after
 * each action, and drawerLabels reads the icons in page order. Most menu actions pass an item id
 * straight to the tab host's drop-down click handler; only the settings test goes through the real
 * pop-up window.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.launcher.locker.UnlockPatternActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.setting.pref.DrawerSortingPrefActivity;
import com.zentelin.iphone.launcher.widget.RulerView;
import com.zentelin.iphone.launcher.widget.SimpleDropDownAdapter.DropDownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Advances the main looper's clock by two seconds and runs every task due by then. Tests call
     * it after any action whose effect is posted or animated, such as opening or closing the
     * drawer.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void setTransition(String value) {
        // commit writes synchronously, so a launcher started right after this call already reads
        // the transition value.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("pref_drawer_transition_animation", value).commit();
    }

    static void setPref(String key, String value) {
        // Same synchronous write as setTransition, for any string preference; tests call it before
        // the launcher reads the key.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(key, value).commit();
    }

    static Launcher startWithDrawerOpen(String... labels) {
        for (String label : labels) {
            // A label becomes package com.example.<label in lower case>, so "Mail" becomes
            // com.example.mail; the tests build their expected ComponentNames from this.
            installApp("com.example." + label.toLowerCase(), label);
        }
        // The apps are installed before the launcher starts, so they are present in its first
        // load. With no labels the drawer still lists Badges, DIY theme, Launcher, Lucky wheel and
        // Themes, as the sort test's expected list shows.
        Launcher launcher = startLauncher().get();
        launcher.showAllApps(false, false);
        // Without this settle, the drawer pages built after showAllApps might not exist yet when
        // the test reads them.
        settle();
        return launcher;
    }

    /** The labels the drawer shows, page after page. */
    static ArrayList<String> drawerLabels(Launcher launcher) {
        ArrayList<String> labels = new ArrayList<String>();
        AppsCustomizePagedView pane = launcher.mAppsCustomizeContent;
        // Visits pages in child order and each page's cells in child order, which is the order the
        // expected lists in the tests are written in.
        for (int i = 0; i < pane.getChildCount(); i++) {
            View page = pane.getChildAt(i);
            // Pane children that are not CellLayout contribute no labels.
            if (page instanceof CellLayout) {
                for (int j = 0; j < ((CellLayout) page).getChildCount(); j++) {
                    // Casts every cell to TextView, so any drawer cell must be a TextView. The
                    // folder test relies on this when it reads the folder's title "Work" like an
                    // app label.
                    labels.add(String.valueOf(((TextView) ((CellLayout) page).getChildAt(j)).getText()));
                }
            }
        }
        return labels;
    }

    static void menu(Launcher launcher, int id) {
        // The DropDownItem carries only the id, with a blank title and a zero last argument, so
        // the handler has to choose its action from the id alone. The following settle runs
        // whatever the handler posts.
        launcher.mAppsCustomizeTabHost.onDropDownItemClick(new DropDownItem(id, "", 0));
        settle();
    }

    private static void openAndClose(String transition) {
        // The transition is stored before the launcher starts, so the drawer is built with that
        // animation style.
        setTransition(transition);
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher().get();
        AppsCustomizeTabHost drawer = launcher.mAppsCustomizeTabHost;
        assertEquals(View.GONE, drawer.getVisibility());

        // Opens the drawer through the real all-apps button click rather than showAllApps, so the
        // click wiring is tested as well.
        launcher.findViewById(com.welrovan.ios.iphone.R.id.all_apps_button).performClick();
        settle();
        assertTrue(launcher.isAllAppsVisible());
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // This check requires the transition to end within the two seconds that settle advances,
        // for each of the three styles.
        assertFalse("transition ended", drawer.isTransitioning());
        // While the drawer is open, the workspace and search bar are INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, launcher.mWorkspace.getVisibility());
        assertEquals(View.INVISIBLE, launcher.mSearchDropTargetBar.getVisibility());

        // Back while the drawer is open closes the drawer and brings back everything the opening
        // hid.
        launcher.onBackPressed();
        settle();
        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(View.VISIBLE, launcher.mWorkspace.getVisibility());
        assertEquals(View.VISIBLE, launcher.mSearchDropTargetBar.getVisibility());
    }

    /**
     * The three tests differ only in the stored transition value: Zoom, Circle or SlideUp.
     */
    @Test
    public void drawerOpensAndClosesWithZoom() {
        openAndClose("Zoom");
    }

    @Test
    public void drawerOpensAndClosesWithCircleReveal() {
        openAndClose("Circle");
    }

    @Test
    public void drawerOpensAndClosesWithSlideUp() {
        openAndClose("SlideUp");
    }

    @Test
    public void drawerShowsTheInstalledAppsByNameAndTapStartsOne() {
        // The apps are installed as Zebra, Alpha, Mail, but the drawer shows them sorted by name,
        // mixed in with the five built-in entries.
        Launcher launcher = startWithDrawerOpen("Zebra", "Alpha", "Mail");
        assertEquals(Arrays.asList("Alpha", "Badges", "DIY theme", "Launcher", "Lucky wheel", "Mail", "Themes", "Zebra"),
                drawerLabels(launcher));
        // Cell 0 of page 0 is Alpha, the first name in sorted order, so tapping it must start
        // com.example.alpha.MainActivity, the activity installApp registers.
        CellLayout page = (CellLayout) launcher.mAppsCustomizeContent.getChildAt(0);
        page.getChildAt(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.MainActivity"), started.getComponent());

        // Beta is added after start-up and announced with ACTION_PACKAGE_ADDED. No settle follows,
        // so the drawer must already be updated when sendPackageBroadcast returns, with Beta
        // sorted in between Badges and DIY theme.
        installApp("com.example.beta", "Beta");
        LauncherTestSupport.sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.beta");
        assertEquals(Arrays.asList("Alpha", "Badges", "Beta", "DIY theme", "Launcher", "Lucky wheel", "Mail", "Themes",
                "Zebra"), drawerLabels(launcher));
    }

    @Test
    public void drawerLayoutFollowsTheOrientationSetting() {
        // With orientation "list", page 0 is a list layout instead of a grid. Its adapter has 7
        // rows: Mail and Notes plus the five built-in entries.
        setPref("pref_drawer_orientation", "list");
        Launcher launcher = startWithDrawerOpen("Mail", "Notes");
        View page = launcher.mAppsCustomizeContent.getChildAt(0);
        assertTrue(page instanceof AppsCustomizeCellLayoutList);
        assertEquals(7, ((AppsCustomizeCellLayoutList) page).getAppsListView().getAdapter().getCount());
    }

    @Test
    public void customBackgroundColourAndInsets() {
        // The "Custom" style makes the background use the stored colour int exactly, so the
        // ColorDrawable must report 0xff112233 with no change to its alpha.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("pref_drawer_bg_color_style", "Custom")
                .putInt("pref_drawer_custom_bg_color", 0xff112233).commit();
        Launcher launcher = startWithDrawerOpen("Mail");
        AppsCustomizeTabHost host = launcher.mAppsCustomizeTabHost;
        View bg = host.findViewById(R.id.apps_customize_bg);
        assertEquals(0xff112233, ((ColorDrawable) bg.getBackground()).getColor());

        // setInsets turns the rect's top (24) and bottom (48) into margins on mContent. Left and
        // right are 0 here and are not checked.
        host.setInsets(new Rect(0, 24, 0, 48));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) host.mContent.getLayoutParams();
        assertEquals(24, lp.topMargin);
        assertEquals(48, lp.bottomMargin);
    }

    @Test
    public void pageBackgroundsHideUnderABlurredBackground() {
        // The host's wallpaper service can't be loaded here (Robolectric 4.18.1 on SDK 35), so the
        // blur style is chosen after the drawer was built and the reveal's end hides the pages.
        setTransition("Circle");
        Launcher launcher = startWithDrawerOpen("Mail");
        // The drawer is closed before the style changes, so the blur style only takes effect at
        // the next opening, which runs the Circle reveal.
        launcher.showWorkspace(false);
        setPref("pref_drawer_bg_color_style", "Blur wallpaper");
        launcher.showAllApps(true, false);
        settle();
        // When the reveal ends, the first page's background alpha is 0 and fake_page is visible.
        // After Back, the page background alpha is above zero again.
        assertEquals(0, launcher.mAppsCustomizeContent.getChildAt(0).getBackground().getAlpha());
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.findViewById(R.id.fake_page).getVisibility());
        launcher.onBackPressed();
        settle();
        assertTrue(launcher.mAppsCustomizeContent.getChildAt(0).getBackground().getAlpha() > 0);
    }

    @Test
    public void rulerLetterBringsItsFirstAppIntoView() {
        ArrayList<String> names = new ArrayList<String>();
        // Adds 21 apps, App to Upp, one for each letter from A to U.
        for (char c = 'A'; c <= 'U'; c++) {
            names.add(c + "pp");
        }
        Launcher launcher = startWithDrawerOpen(names.toArray(new String[0]));
        RulerView ruler = launcher.mAppsCustomizeTabHost.mRulerView;
        assertEquals(View.VISIBLE, ruler.getVisibility());
        assertEquals(0, launcher.mAppsCustomizeContent.getCurrentPage());
        // Splits the ruler's inner height (without padding) evenly across the letters. For
        // example, an inner height of 260 px with 26 letters gives 10 px per row.
        float row = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom())
                / (float) RulerView.LETTERS.length();
        // Aims at the middle of U's row: with 10 px rows and U at index 20, y = top padding + 10 ×
        // 20.5 = top padding + 205.
        float y = ruler.getPaddingTop() + row * (RulerView.LETTERS.indexOf('U') + 0.5f);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the ruler has to jump to the letter's page on touch-down,
        // without waiting for a move or an up event.
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // "Upp" is the 22nd app ("Launcher" is among them): the second page.
        assertEquals(1, launcher.mAppsCustomizeContent.getCurrentPage());
    }

    @Test
    public void hideAppsHidesTheCheckedApp() {
        Launcher launcher = startWithDrawerOpen("Mail", "Notes");
        // Item 303 has to start HideAppsShowActivity for a result with request code 1001. The
        // launcher later matches the result to that request.
        menu(launcher, 303);
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(HideAppsShowActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1001, request.requestCode);

        // Builds the hide screen from the same intent the launcher started, so it gets exactly the
        // extras the launcher put in.
        HideAppsShowActivity hide = Robolectric.buildActivity(HideAppsShowActivity.class, request.intent).setup().get();
        ListView list = findList(hide.getWindow().getDecorView());
        int mail = 4; // Badges, DIY theme, Launcher, Lucky wheel, Mail, Notes, Themes
        // Index 4 is used as the row position and also as the id; the row view comes from the
        // laid-out list.
        list.performItemClick(list.getChildAt(mail), mail, mail);
        hide.finish();
        // The result carries RESULT_OK and no data, so the drawer can only learn which app was
        // hidden from state that the hide screen stores itself.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(Arrays.asList("Badges", "DIY theme", "Launcher", "Lucky wheel", "Notes", "Themes"),
                drawerLabels(launcher));
        // After the hide screen returns, the drawer content is visible again.
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.mContent.getVisibility());
    }

    @Test
    public void lockedHiddenAppsAskForThePatternFirst() {
        // The lock flag and a saved pattern make item 303 ask for the pattern first.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("pref_common_lock_hidden_app", true)
                .putString("pref_common_change_unlock_pattern", "1234").commit();
        Launcher launcher = startWithDrawerOpen("Mail");
        menu(launcher, 303);
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only after the pattern screen returns RESULT_OK does the launcher go on to start
        // HideAppsShowActivity.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(HideAppsShowActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortDialogSetsNewestFirst() {
        installApp("com.example.old", "Old");
        installApp("com.example.zed", "Zed");
        // The shadow package info gives Zed a later first-install time (5000) than Old (1000).
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo("com.example.old").firstInstallTime = 1000;
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo("com.example.zed").firstInstallTime = 5000;
        Launcher launcher = startWithDrawerOpen();
        // Before the sort changes, the order is by name.
        assertEquals(Arrays.asList("Badges", "DIY theme", "Launcher", "Lucky wheel", "Old", "Themes", "Zed"),
                drawerLabels(launcher));
        menu(launcher, 308);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.drawer_sort)).check(R.id.sort_style_install_lastest);
        settle();
        assertEquals(1, SettingData.getAppsSort(launcher));
        // With sort value 1, the two installed apps come first, newest first (Zed before Old), and
        // the built-in entries follow in name order.
        assertEquals(Arrays.asList("Zed", "Old", "Badges", "DIY theme", "Launcher", "Lucky wheel", "Themes"),
                drawerLabels(launcher));
        assertEquals(1, launcher.mAppsCustomizeTabHost.mSortStyle);
        assertEquals("the A-Z bar is for sorting by name", View.GONE, launcher.mAppsCustomizeTabHost.mRulerView.getVisibility());
    }

    @Test
    public void newFolderIsRefusedWhileUnpaid() {
        Launcher launcher = startWithDrawerOpen("Mail");
        // While unpaid, item 302 starts nothing at all.
        menu(launcher, 302);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        // setPurchased is a static call, so the finally block resets it even when the assertion
        // fails, and later tests still run unpaid.
        BillingManager.setPurchased(true);
        try {
            menu(launcher, 302);
            assertEquals(ChoseAppsActivity.class.getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BillingManager.setPurchased(false);
        }
    }

    @Test
    public void colourMenuStoresAndAppliesTheStyle() {
        Launcher launcher = startWithDrawerOpen("Mail");
        View bg = launcher.mAppsCustomizeTabHost.findViewById(R.id.apps_customize_bg);
        // The default background colour is 0xf2ffffff.
        assertEquals(0xf2ffffff, ((ColorDrawable) bg.getBackground()).getColor());
        menu(launcher, 306);
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int dark = 1; // Light, Dark, Custom, Blur
        // Row 1 is "Dark". The row view is built with the adapter's getView, which does not need
        // the dialog's list to be laid out.
        list.performItemClick(list.getAdapter().getView(dark, null, list), dark, dark);
        settle();
        assertEquals("Dark", SettingData.getDrawerBgColorStyle(launcher));
        // The applied colour must match the stored Dark colour, and it must differ from the
        // default colour.
        assertEquals(SettingData.getDrawerBgColor(launcher), ((ColorDrawable) bg.getBackground()).getColor());
        assertTrue(0xf2ffffff != ((ColorDrawable) bg.getBackground()).getColor());
    }

    static ListView findList(View v) {
        // A ListView is returned as soon as it is found, without searching its own children.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first ListView found, or null if
            // the tree has none.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsItemsOpenTheirScreens() {
        Launcher launcher = startWithDrawerOpen("Mail");
        // Through the 3-dot button and its drop-down list: "Drawer settings" is the sixth row.
        ((View) launcher.mAppsCustomizeTabHost.mMenuButton.getParent()).performClick();
        settle();
        assertTrue(launcher.mAppsCustomizeTabHost.mMenuButton.isShowing());
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // The pop-up has its own window, so its list is found in the root view registered last
        // with WindowManagerGlobal.
        String[] names = windows.getViewRootNames();
        ListView rows = findList(windows.getRootView(names[names.length - 1]));
        // Clicks row position 5 and passes 304 as the item id; the handler has to open
        // DrawerPrefActivity.
        rows.performItemClick(rows.getChildAt(5), 5, 304);
        settle();
        assertEquals(DrawerPrefActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Item 305 opens the sorting settings screen.
        menu(launcher, 305);
        assertEquals(DrawerSortingPrefActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Tapping the search container opens SearchAllAppsActivity.
        launcher.mAppsCustomizeTabHost.findViewById(R.id.apps_drawer_search_container).performClick();
        settle();
        assertEquals(SearchAllAppsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerFolderWhoseAppsWereAllUninstalledFadesAway() {
        Launcher launcher = startWithDrawerOpen("Mail", "Notes");
        ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
        apps.add(new ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        apps.add(new ComponentName("com.example.notes", "com.example.notes.MainActivity"));
        // The broadcast asks the drawer to create a folder titled "Work" that holds both
        // components; LauncherTestSupport.idle lets it be handled.
        context().sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")
                .putParcelableArrayListExtra("intent_key_apps", apps).putExtra("intent_key_title", "Work"));
        LauncherTestSupport.idle();
        // The folder becomes the first shown item, and Mail and Notes leave the top-level list.
        FolderInfo folder = (FolderInfo) launcher.mAppsCustomizeContent.getShownItems().get(0);
        assertEquals(Arrays.asList("Work", "Badges", "DIY theme", "Launcher", "Lucky wheel", "Themes"),
                drawerLabels(launcher));
        uninstall("com.example.mail");
        settle();
        assertEquals(Arrays.asList("Work", "Badges", "DIY theme", "Launcher", "Lucky wheel", "Themes"),
                drawerLabels(launcher));
        // After Mail is uninstalled, the folder still shows but holds a single app, and no stored
        // row titled Mail remains.
        assertEquals(1, folder.contents.size());
        assertEquals(0, LauncherTest.rowsWithTitle("Mail"));
        uninstall("com.example.notes");
        settle();
        // Uninstalling the last app in the folder removes the folder from the drawer and its
        // stored row titled Work.
        assertEquals(Arrays.asList("Badges", "DIY theme", "Launcher", "Lucky wheel", "Themes"), drawerLabels(launcher));
        assertEquals(0, LauncherTest.rowsWithTitle("Work"));
    }

    private static void uninstall(String packageName) {
        // The package is removed before the broadcast goes out, so when the launcher reacts, the
        // package manager already reports the package as gone.
        shadowOf(context().getPackageManager()).removePackage(packageName);
        LauncherTestSupport.sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, packageName);
    }

    @Test
    public void drawerSettingChoiceIsStoredAndShownAtTheNextOpening() {
        Launcher launcher = startWithDrawerOpen("Mail");
        // The drawer is closed first, so the new layout can only show at the next opening.
        launcher.showWorkspace(false);
        DrawerPrefActivity settings = Robolectric.buildActivity(DrawerPrefActivity.class).setup().get();
        android.preference.PreferenceScreen screen = settings.getPreferenceScreen();
        // Preference 0 is a card border, so the orientation choice is at index 1.
        assertTrue(screen.getPreference(0) instanceof com.zentelin.iphone.launcher.setting.sub.CardPreferenceBorder);
        int orientation = 1;
        assertEquals("pref_drawer_orientation", screen.getPreference(orientation).getKey());
        // Clicking the preference opens its choice dialog, which findList then searches.
        screen.onItemClick(settings.getListView(), null, orientation, orientation);
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int listLayout = 3; // pages, vertical, vertical with scroll bar, list
        // Row 3 is "list", the fourth of the four layouts named in the comment above.
        list.performItemClick(list.getAdapter().getView(listLayout, null, list), listLayout, listLayout);
        settle();
        assertEquals("list", SettingData.getDrawerOrientation(launcher));

        // Reopening the drawer has to rebuild page 0 with the stored layout.
        launcher.showAllApps(false, false);
        settle();
        assertTrue(launcher.mAppsCustomizeContent.getChildAt(0) instanceof AppsCustomizeCellLayoutList);
    }

    @Test
    public void azBarStaysOffWhenSwitchedOff() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("pref_drawer_enable_quick_az_bar", false).commit();
        Launcher launcher = startWithDrawerOpen("Mail");
        // With the A-Z bar switched off, the ruler stays GONE even under the default name sort,
        // which otherwise shows it.
        assertEquals(View.GONE, launcher.mAppsCustomizeTabHost.mRulerView.getVisibility());
        assertFalse(SettingData.getDrawerEnableQuickAZBar(launcher));
    }

    @Test
    public void swipeUpOpensAndSwipeDownClosesWithPullUp() {
        setTransition("SlideUp");
        // The launcher starts with the drawer closed; only the swipe opens it.
        Launcher launcher = startLauncher().get();
        // Swiping from 400 to 300 moves up by 100 px; with SlideUp this opens the drawer, and the
        // opposite swipe closes it.
        swipe(launcher, 400, 300);
        settle();
        assertTrue(launcher.isAllAppsVisible());
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
        swipe(launcher, 300, 400);
        settle();
        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.GONE, launcher.mAppsCustomizeTabHost.getVisibility());
    }

    private static void swipe(Launcher launcher, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // A full gesture goes through the drag layer: DOWN at fromY, MOVE to toY 10 ms later, then
        // UP 20 ms later, all at x = 100.
        launcher.mDragLayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        launcher.mDragLayer.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        launcher.mDragLayer.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void mostUsedSortPutsTheMostLaunchedAppFirst() {
        Launcher launcher = startWithDrawerOpen("Alpha", "Mail");
        CellLayout page = (CellLayout) launcher.mAppsCustomizeContent.getChildAt(0);
        // Page 0 reads Alpha, Badges, DIY theme, Launcher, Lucky wheel, Mail, so index 5 is Mail.
        View mail = page.getChildAt(5);
        mail.performClick();
        mail.performClick();
        // Every tap counts as a launch: Mail is launched twice and Alpha once.
        page.getChildAt(0).performClick();
        // Only a settle follows this store, so the drawer must pick up sort value 4 from the
        // stored setting. That puts Mail (2 launches) before Alpha (1), and the apps never
        // launched follow by name.
        SettingData.setAppsSort(launcher, 4);
        settle();
        assertEquals("ties by name", Arrays.asList("Mail", "Alpha", "Badges", "DIY theme", "Launcher", "Lucky wheel",
                "Themes"), drawerLabels(launcher));
    }

    @Test
    public void nightModeDrawerTakesTheNightColour() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("pref_night_mode_enable", true).putBoolean("pref_night_mode_drawer", true).commit();
        Launcher launcher = startWithDrawerOpen("Mail");
        View bg = launcher.mAppsCustomizeTabHost.findViewById(R.id.apps_customize_bg);
        // With both night-mode flags on, the drawer background takes R.color.setting_item_color
        // instead of the default colour.
        assertEquals(launcher.getResources().getColor(R.color.setting_item_color),
                ((ColorDrawable) bg.getBackground()).getColor());
    }

    @Test
    public void unlockScreenLetsOnlyTheSavedPatternThrough() {
        setPref("pref_common_change_unlock_pattern", "1234");
        UnlockPatternActivity unlock = Robolectric.buildActivity(UnlockPatternActivity.class).setup().get();
        // The pattern field is child 0 of the activity's content root.
        android.widget.EditText pattern = (android.widget.EditText)
                ((ViewGroup) unlock.findViewById(android.R.id.content)).getChildAt(0);
        pattern.setText("4321");
        // IME_ACTION_DONE submits the entry. A wrong entry leaves the screen open, and only the
        // saved value finishes it with RESULT_OK.
        pattern.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertFalse(unlock.isFinishing());
        pattern.setText("1234");
        pattern.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void editModeItemEntersAndDoneLeavesEditMode() {
        Launcher launcher = startWithDrawerOpen("Mail");
        // Item 307 sets the sort value to 5 and turns on edit mode.
        menu(launcher, 307);
        assertEquals(5, SettingData.getAppsSort(launcher));
        assertTrue(launcher.mAppsCustomizeContent.mIsEditMode);
        View tabs = launcher.mAppsCustomizeTabHost.findViewById(R.id.tabs_container);
        View done = launcher.mAppsCustomizeTabHost.findViewById(R.id.dismiss_edit_button);
        // Only the shown bar takes taps: the faded one is hidden once its fade ends.
        assertEquals(View.INVISIBLE, tabs.getVisibility());
        done.performClick();
        // Tapping done leaves edit mode at once, but the tab bar only comes back after settle lets
        // its fade run.
        assertFalse(launcher.mAppsCustomizeContent.mIsEditMode);
        settle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.INVISIBLE, done.getVisibility());
    }
}
