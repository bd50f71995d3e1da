/*
 * Drives the launcher's edit-mode panel under Robolectric and checks what each tab's tiles add to
 * the desktop, the model's item lists and the launcher database. Each test first calls open. That
 * installs one app, starts the launcher, enters edit mode with a long press on the workspace,
 * switches to a tab and lays the window out so the panel has pages and tiles. tile then searches
 * those pages for a tile by the key its tag carries, and folders and count read the workspace item
 * views back to check the results. Some tests set the purchase flag through BillingManager, and
 * the @After method clears it again.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.wallpaper.WallpaperProvider;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.rahmen.RahmenWidgetActions;
import com.zentelin.iphone.widget.rahmen.SelectRahmenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    /**
     * Controller of the launcher that open started; the restart tests pause, stop and destroy it
     * before starting a second launcher.
     */
    private ActivityController<Launcher> mController;

    @After
    public void unpaid() {
        // Runs after every test, so a test that buys through BillingManager does not leave the
        // next test running as paid.
        BillingManager.setPurchased(false);
    }

    /** Starts the launcher with Mail, opens edit mode with a long press and shows tab {@code type}. */
    private Launcher open(int type) {
        installApp("com.example.mail", "Mail");
        mController = startLauncher();
        Launcher launcher = mController.get();
        launcher.mWorkspace.performLongClick();
        // Type 1 picks the tools tab, 2 the widgets tab and 3 the apps tab; any other value, such
        // as the 4 the wallpaper test passes, falls through to the wallpapers tab.
        launcher.findViewById(type == 1 ? R.id.edit_mode_tab_tools : type == 2 ? R.id.edit_mode_tab_widgets
                : type == 3 ? R.id.edit_mode_tab_apps : R.id.edit_mode_tab_wallpapers).performClick();
        // Measures and lays out the whole window at a fixed 480 by 800, so the panel's size does
        // not depend on the device configuration. It then idles the main looper so work posted by
        // the tab click runs before a test looks for tiles.
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
        return launcher;
    }

    /** The panel's tile whose tag's tool tag, widget id, wallpaper type or title is {@code key}. */
    private static View tile(Launcher launcher, Object key) {
        EditModePagedView panel = launcher.mEditModePagedView;
        for (int p = 0; p < panel.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) panel.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                Object tag = page.getChildAt(i).getTag();
                // Derives the lookup key from the tile's tag. A pending widget gives its
                // appWidgetId, a wallpaper item its type, and an AppInfo its specialTag when that
                // is nonzero and otherwise its title as a String. Any other tag gives null, which
                // no key equals. So tile(launcher, 261) matches a tool by its tag, tile(launcher,
                // "Mail") matches an app by its title, and an app with a nonzero specialTag cannot
                // be found by its title.
                Object k = tag instanceof PendingAddKKWidgetInfo ? ((PendingAddKKWidgetInfo) tag).info.appWidgetId
                        : tag instanceof WallpaperProvider.WallpaperItem ? ((WallpaperProvider.WallpaperItem) tag).type
                        : tag instanceof AppInfo && ((AppInfo) tag).specialTag != 0 ? ((AppInfo) tag).specialTag
                        : tag instanceof AppInfo ? String.valueOf(((AppInfo) tag).title) : null;
                if (key.equals(k)) {
                    return page.getChildAt(i);
                }
            }
        }
        // The first match in page order wins. A miss throws with the key in the message instead of
        // returning null, so the test fails at the lookup itself.
        throw new AssertionError("no tile " + key);
    }

    /**
     * Collects FolderInfo tags in the order getAllItemViews returns the views; the tests read
     * index 0 and index 1 as the first and second folders made, so they rely on that order.
     */
    private static ArrayList<FolderInfo> folders(Launcher launcher) {
        ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
        for (View v : launcher.mWorkspace.getAllItemViews()) {
            if (v.getTag() instanceof FolderInfo) {
                folders.add((FolderInfo) v.getTag());
            }
        }
        return folders;
    }

    /**
     * Counts workspace shortcuts whose title matches label. contentEquals compares by content, so
     * a CharSequence title that is not a String still counts.
     */
    private static int count(Launcher launcher, String label) {
        int n = 0;
        for (View v : launcher.mWorkspace.getAllItemViews()) {
            n += v.getTag() instanceof ShortcutInfo && label.contentEquals(((ShortcutInfo) v.getTag()).title) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void toolsTabMakesTheToolboxAndMostUsedFoldersOnTheCurrentPageAndRefusesTheSuperFolderUnpaid() {
        Launcher launcher = open(1);
        // Tile 261 must produce a folder of 13 items on screen 0 that already has a database id
        // above 0; its sixth item's intent data has the host launcher_edit_mode.
        tile(launcher, 261).performClick();
        FolderInfo toolbox = folders(launcher).get(0);
        assertEquals(13, toolbox.contents.size());
        assertEquals(0, toolbox.screenId);
        assertTrue(toolbox.id > 0);
        assertEquals("launcher_edit_mode", toolbox.contents.get(5).intent.getData().getHost());

        // Tile 256 starts an activity for a result. The test answers with one Mail component under
        // ChoseAppsActivity.EXTRA_APPS, and the second folder must then hold exactly that one app.
        tile(launcher, 256).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        ArrayList<android.content.ComponentName> picked = new ArrayList<android.content.ComponentName>();
        picked.add(new android.content.ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ChoseAppsActivity.EXTRA_APPS, picked));
        assertEquals(1, folders(launcher).get(1).contents.size());

        // Tile 259 is pressed twice, and the folder count must stay at 3 after the second press,
        // so this tile never makes a second folder.
        tile(launcher, 259).performClick();
        assertEquals(3, folders(launcher).size());
        tile(launcher, 259).performClick();
        assertEquals("only one most-used folder", 3, folders(launcher).size());

        // Sets the stored intro flag before pressing tile 257, so the result depends only on the
        // purchase flag. Unpaid, no activity is started for a result; paid, one is started with
        // REQUEST_SUPER_FOLDER_APPS.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putBoolean("KEY_EVER_INTRO_SUPER_FOLDER", true).commit();
        tile(launcher, 257).performClick();
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        BillingManager.setPurchased(true);
        tile(launcher, 257).performClick();
        assertEquals(Launcher.REQUEST_SUPER_FOLDER_APPS, shadowOf(launcher).getNextStartedActivityForResult().requestCode);

        // Destroys this launcher and starts a fresh one. The three folders, the 13 items of the
        // first folder and LauncherModel's most-used flag must all come back in the new launcher.
        mController.pause().stop().destroy();
        Launcher restarted = startLauncher().get();
        assertEquals(3, folders(restarted).size());
        assertEquals(13, folders(restarted).get(0).contents.size());
        assertTrue(LauncherModel.isHaveMostUseFolder());
    }

    @Test
    public void theToolboxsT9ShortcutOpensTheT9Panel() {
        // Set before open, so the launcher started there already finds a 64 by 64 bitmap in
        // WallpaperShadow.
        WallpaperShadow.sWallpaper = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Launcher launcher = open(1);
        tile(launcher, 261).performClick();
        // Clicks every folder view; after tile 261 that opens the toolbox, whose window the test
        // then reads as the latest AlertDialog.
        for (View v : launcher.mWorkspace.getAllItemViews()) {
            if (v.getTag() instanceof FolderInfo) {
                v.performClick();
            }
        }
        View window = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // Clicks the BubbleTextView labelled with the t9_search string inside that dialog; a
        // TNineAppSearch view must then be somewhere under the drag layer.
        DesktopItemMenuTest.find(window, BubbleTextView.class, launcher.getString(R.string.t9_search)).performClick();
        assertNotNull(DesktopItemMenuTest.find(launcher.getDragLayer(), TNineAppSearch.class, null));
    }

    @Test
    public void gameBoostItemMakesTheGameFolderOnce() throws InterruptedException {
        Launcher launcher = open(1);
        // The intro flag is stored before tile 260 is pressed, as in the super-folder step above.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putBoolean("KEY_EVER_INTRO_GAMEBOOST_FOLDER", true).commit();
        tile(launcher, 260).performClick();
        // The folder need not appear right after the click, so the loop sleeps 10 ms and idles up
        // to 100 times, about a second of wall time. It stops as soon as any folder shows up.
        for (int i = 0; i < 100 && folders(launcher).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(launcher.getString(R.string.editmode_gameboost_folder_title),
                String.valueOf(folders(launcher).get(0).title));
        // A second press once the folder exists must leave the folder count at exactly 1.
        tile(launcher, 260).performClick();
        idle();
        assertEquals(1, folders(launcher).size());
    }

    @Test
    public void appsTabTapAddsTheAppToTheCentrePageAndTheDatabase() {
        Launcher launcher = open(3);
        // Counts Mail shortcuts before the tap, since one may already be on the desktop after
        // start; only the increase of one is checked.
        int before = count(launcher, "Mail");
        tile(launcher, "Mail").performClick();
        assertEquals(before + 1, count(launcher, "Mail"));
        // Takes the newest entry of LauncherModel.sBgWorkspaceItems as the added shortcut; the
        // cast fails if something else was added last.
        ShortcutInfo added = (ShortcutInfo) LauncherModel.sBgWorkspaceItems.get(LauncherModel.sBgWorkspaceItems.size() - 1);
        assertEquals(0, added.screenId);
        // Looks the item up by id in the favorites table, so the row must have been written to the
        // database, not just added to the in-memory list.
        android.database.Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase().rawQuery(
                "SELECT screen FROM favorites WHERE _id=?", new String[] {String.valueOf(added.id)});
        assertTrue(c.moveToNext());
        c.close();
    }

    @Test
    public void appsTabLongPressDragsTheAppOntoTheDesktop() {
        Launcher launcher = open(3);
        int before = count(launcher, "Mail");
        // The long press must start a drag. A single ACTION_UP at 10,10 sent to the drag layer
        // ends it, and that drop must add one more Mail shortcut.
        tile(launcher, "Mail").performLongClick();
        assertTrue(launcher.mDragController.isDragging());
        long t = SystemClock.uptimeMillis();
        launcher.mDragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(launcher.mDragController.isDragging());
        assertEquals(before + 1, count(launcher, "Mail"));
    }

    @Test
    public void fullPageGivesTheOutOfSpaceMessage() {
        Launcher launcher = open(3);
        // Keeps calling BuiltInWidgetTest.addWidget with the same arguments until it returns
        // false, filling the page. The loop body is empty because the call itself does the work
        // and its result is the stop condition.
        while (BuiltInWidgetTest.addWidget(launcher, 8092, 1, 1, 0, new int[] {-1, -1})) {
        }
        // Returns to page 0 so the tap targets the filled page. No Mail shortcut may be added, and
        // exactly one new toast with the out_of_space text must show.
        launcher.mWorkspace.setCurrentPage(0);
        int before = count(launcher, "Mail");
        int toasts = ShadowToast.shownToastCount();
        tile(launcher, "Mail").performClick();
        assertEquals(before, count(launcher, "Mail"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetWithoutSetupIsAddedAtOnceAndOneWithSetupWhenItsScreenReportsBack() {
        Launcher launcher = open(2);
        // Widget 8089 is placed at once, one click giving exactly one widget.
        tile(launcher, 8089).performClick();
        assertEquals(1, BuiltInWidgetTest.widgets(launcher, 8089).size());

        // The photo frame needs more room than the first page has left.
        launcher.mWorkspace.ensureScreen(1);
        launcher.mWorkspace.setCurrentPage(1);
        // Widget 8087 starts SelectRahmenActivity instead and is not placed yet.
        tile(launcher, 8087).performClick();
        Intent setup = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SelectRahmenActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(0, BuiltInWidgetTest.widgets(launcher, 8087).size());
        // The frame id handed to the setup screen (-1 if the extra is absent) is sent back as
        // appWidgetId in an ACTION_CREATE broadcast. The widget that then appears must carry that
        // id.
        int frameId = setup.getIntExtra(com.zentelin.iphone.widget.rahmen.FrameWidget.EXTRA_FRAME_ID, -1);
        context().sendBroadcast(new Intent(RahmenWidgetActions.ACTION_CREATE).putExtra("appWidgetId", frameId));
        idle();
        assertEquals(frameId, BuiltInWidgetTest.widget(launcher, 8087).getTag() instanceof ItemInfo
                ? (int) ((ItemInfo) BuiltInWidgetTest.widget(launcher, 8087).getTag()).id : -1);
    }

    @Test
    public void pendingWidgetIsAddedOnlyByItsOwnSetupScreenAndOnlyOnce() {
        Launcher launcher = open(2);
        // Widget 8090 first starts ClockSettingActivity and stays pending.
        tile(launcher, 8090).performClick();
        assertEquals(ClockSettingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The clock settings of a placed clock report a theme change without the drop flag.
        context().sendBroadcast(new Intent("action_clock_view_update"));
        // An ACTION_CREATE meant for the frame widget must not place the pending clock either, so
        // after both broadcasts no clock exists.
        context().sendBroadcast(new Intent(RahmenWidgetActions.ACTION_CREATE));
        idle();
        assertEquals(0, BuiltInWidgetTest.widgets(launcher, 8090).size());
        // Two updates with extra_is_drop_widget set to false yield exactly one clock, so the
        // pending clock is placed at most once. No frame widget may appear along the way.
        context().sendBroadcast(new Intent("action_clock_view_update").putExtra("extra_is_drop_widget", false));
        idle();
        context().sendBroadcast(new Intent("action_clock_view_update").putExtra("extra_is_drop_widget", false));
        idle();
        assertEquals(1, BuiltInWidgetTest.widgets(launcher, 8090).size());
        assertEquals(0, BuiltInWidgetTest.widgets(launcher, 8087).size());
    }

    @Test
    public void systemWidgetTileOpensThePickerAndLauncherShortcutTileAddsAWorkingShortcut() {
        Launcher launcher = open(2);
        // Tile -1002 opens a list dialog. Item 1 adds a shortcut labelled shortcut_edit_mode, and
        // clicking that shortcut after edit mode is hidden must show edit mode again.
        tile(launcher, -1002).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        View editShortcut = LauncherTestSupport.findIcon(launcher, launcher.getString(R.string.shortcut_edit_mode));
        launcher.hideEditMode();
        editShortcut.performClick();
        assertTrue(launcher.isEditModeVisible());
        // Item 2 of the same list adds a quick-setting shortcut, which must start
        // QuickSettingActivity when clicked.
        tile(launcher, -1002).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        LauncherTestSupport.findIcon(launcher, launcher.getString(R.string.setting_quick_setting)).performClick();
        assertEquals(QuickSettingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Tile -1000 starts the system widget picker for a result; a RESULT_CANCELED answer must
        // leave the number of workspace item views unchanged.
        tile(launcher, -1000).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        int views = launcher.mWorkspace.getAllItemViews().size();
        shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_CANCELED, pick);
        assertEquals(views, launcher.mWorkspace.getAllItemViews().size());
    }

    @Test
    public void systemWidgetFromThePickerComesBackAtItsCellAfterARestartAndOneWithoutProviderIsDeleted() {
        Launcher launcher = open(2);
        // Registers a 200 by 100 provider and makes the host allocate id 42, so the picker flow
        // gets 42. Binding 42 to the provider before the OK result lets the launcher place a real
        // widget.
        android.appwidget.AppWidgetProviderInfo provider = new android.appwidget.AppWidgetProviderInfo();
        provider.provider = new android.content.ComponentName("com.example.mail", "com.example.mail.Widget");
        provider.minWidth = 200;
        provider.minHeight = 100;
        shadowOf(android.appwidget.AppWidgetManager.getInstance(launcher)).addInstalledProvider(provider);
        shadowOf(launcher.getAppWidgetHost()).setAppWidgetIdToAllocate(42);
        tile(launcher, -1000).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(android.appwidget.AppWidgetManager.getInstance(launcher)).bindAppWidgetId(42, provider.provider);
        shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_OK, pick);
        // Remembers the cell and span where widget 42 landed, to compare them after the restart.
        CellLayout.LayoutParams placed = (CellLayout.LayoutParams) BuiltInWidgetTest.widget(launcher, 42).getLayoutParams();
        // Writes a widget row for id 43 straight into the database, on desktop screen 1 at 0,0,
        // without binding any provider to 43. After the restart its favorites row must be gone.
        LauncherModel.addItemToDatabase(launcher, new LauncherAppWidgetInfo(43, ItemInfo.ITEM_TYPE_APPWIDGET),
                ItemInfo.CONTAINER_DESKTOP, 1, 0, 0);

        mController.pause().stop().destroy();
        // The new launcher must rebuild widget 42 as a LauncherAppWidgetHostView with the same
        // cell and span.
        View widget = BuiltInWidgetTest.widget(startLauncher().get(), 42);
        assertTrue(widget instanceof LauncherAppWidgetHostView);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
        assertEquals(placed.cellX + "," + placed.cellY + "," + placed.cellHSpan + "," + placed.cellVSpan,
                lp.cellX + "," + lp.cellY + "," + lp.cellHSpan + "," + lp.cellVSpan);
        android.database.Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase().rawQuery(
                "SELECT _id FROM favorites WHERE appWidgetId=?", new String[] {"43"});
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void colourWallpaperTileAppliesThePickedColour() {
        Launcher launcher = open(4);
        // The colour tile opens a list; item 2 must set 0xFF2196F3 both as the wallpaper's pixel
        // at 0,0 and as the colour stored in SettingData.
        tile(launcher, WallpaperProvider.TYPE_COLOR).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNotNull(WallpaperShadow.sWallpaper);
        assertEquals(0xFF2196F3, WallpaperShadow.sWallpaper.getPixel(0, 0));
        assertEquals(0xFF2196F3, com.zentelin.iphone.launcher.setting.data.SettingData.getDesktopKKColorWallpaper(launcher));
        launcher.findViewById(R.id.edit_mode_done).performClick();
        assertFalse(launcher.isEditModeVisible());
        // A long press on the desktop itself opens the panel again.
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, with no UP; idling the looper for a second lets the
        // long-press timeout fire on the desktop.
        launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 300, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(launcher.isEditModeVisible());
    }
}
