/*
 * Robolectric checks of the desktop item menu and of dragging items. A menu opens by long-pressing
 * an item and dropping it back on its own cell; an action is then chosen by tapping a view id in
 * the quick action content. Each action is checked through the view tree, the next started
 * activity, dialogs, or raw row counts over the favorites table. Dropping elsewhere instead moves
 * the item, onto another cell or into the dock, and its stored container and cell follow.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DesktopItemMenuTest {

    /** The centre of {@code v} on the drag layer. */
    static float[] centre(Launcher l, View v) {
        int[] a = new int[2];
        int[] b = new int[2];
        v.getLocationInWindow(a);
        l.mDragLayer.getLocationInWindow(b);
        // Window coordinates of the view minus those of the drag layer, plus half the view's size,
        // give the centre in the drag layer's coordinates.
        return new float[] {a[0] - b[0] + v.getWidth() / 2f, a[1] - b[1] + v.getHeight() / 2f};
    }

    /** Long-presses {@code v} and lifts the finger at {@code x, y} of the drag layer. */
    static void drag(Launcher l, View v, float x, float y) {
        // The long press starts the drag and the ACTION_UP sent to the drag layer ends it;
        // dropping on the item's own centre opens the menu, while dropping one icon lower moves
        // the icon and leaves no menu.
        assertTrue(v.performLongClick());
        touch(l, MotionEvent.ACTION_UP, x, y);
    }

    /** Long-presses {@code v}, drops it back on its own cell and taps {@code action} in the menu. */
    static void choose(Launcher l, View v, int action) {
        float[] c = centre(l, v);
        drag(l, v, c[0], c[1]);
        // Ids used here: 102 removes, 103 starts uninstall, 104 opens the resize frame, 105 edits,
        // 107 gestures, 109 clock settings, as the assertions of each check show.
        l.mWorkspace.mQuickAction.getContentView().findViewById(action).performClick();
        // Runs pending main looper work so the action's effects are in place before the checks.
        idle();
    }

    static int rows(String where, String arg) {
        // The where clause is pasted into the SQL and must hold exactly one placeholder, bound to
        // arg.
        Cursor c = LauncherAppState.getLauncherProvider().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM favorites WHERE " + where, new String[] {arg});
        // COUNT(*) returns one row even when nothing matches, so no check of moveToNext is needed.
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    static Intent next(Launcher l) {
        // Each call takes the next started intent off the queue, so two actions need two calls.
        return shadowOf(l).getNextStartedActivity();
    }

    @Test
    public void removeTakesTheAppOffThePageAndOutOfTheDatabase() {
        installApp("com.example.notes", "Notes");
        Launcher l = startLauncher().get();
        View icon = findIcon(l, "Notes");
        long id = ((ItemInfo) icon.getTag()).id;
        choose(l, icon, 102);
        assertNull(findIcon(l, "Notes"));
        assertEquals(0, rows("_id=?", String.valueOf(id)));
    }

    @Test
    public void uninstallAndEditStartTheirScreens() {
        installApp("com.example.notes", "Notes");
        Launcher l = startLauncher().get();
        View icon = findIcon(l, "Notes");
        choose(l, icon, 103);
        Intent uninstall = next(l);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Uninstall is asked for through a package: Uri of the icon's app.
        assertEquals("package:com.example.notes", uninstall.getDataString());
        choose(l, icon, 105);
        Intent edit = next(l);
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The -2 default makes a missing extra fail instead of matching a real id.
        assertEquals(((ItemInfo) icon.getTag()).id, edit.getLongExtra("icon_id", -2));
        assertEquals("Notes", edit.getStringExtra("icon_title"));
    }

    @Test
    public void clockSettingsStartTheClockScreenForAClockWidget() {
        Launcher l = startLauncher().get();
        assertTrue(BuiltInWidgetTest.addWidget(l, 8090, 2, 2, 0, new int[] {-1, -1}));
        idle();
        choose(l, BuiltInWidgetTest.widgets(l, 8090).get(0), 109);
        Intent clock = next(l);
        assertEquals(ClockSettingActivity.class.getName(), clock.getComponent().getClassName());
        assertEquals(102, clock.getIntExtra("extra_start_type", 0));
    }

    @Test
    public void aSearchBarRedrawnOnResumeStillOpensItsMenuOnALongPress() {
        org.robolectric.android.controller.ActivityController<Launcher> c = startLauncher();
        Launcher l = c.get();
        assertTrue(BuiltInWidgetTest.addWidget(l, 8081, 4, 1, 0, new int[] {-1, -1}));
        View old = BuiltInWidgetTest.widget(l, 8081);
        // Pausing and resuming redraws the search bar as a new view; the long press must still
        // reach the menu on that new view.
        c.pause().resume();
        idle();
        View w = BuiltInWidgetTest.widget(l, 8081);
        assertNotSame(old, w);
        float[] p = centre(l, w);
        drag(l, w, p[0], p[1]);
        assertNotNull(l.mWorkspace.mQuickAction);
    }

    static void touch(Launcher l, int action, float x, float y) {
        // Down time and event time are 0 and meta state is 0; only the action and position matter
        // to the drag layer.
        l.mDragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void draggingTheResizeFrameOneCellRightWidensTheWidget() {
        Launcher l = startLauncher().get();
        // The clock widget is placed at cell {0, 2} so its right edge and the free cell beside it
        // are known.
        assertTrue(BuiltInWidgetTest.addWidget(l, 8090, 2, 2, 0, new int[] {0, 2}));
        idle();
        View w = BuiltInWidgetTest.widget(l, 8090);
        choose(l, w, 104);
        int[] a = new int[2];
        int[] b = new int[2];
        w.getLocationInWindow(a);
        l.mDragLayer.getLocationInWindow(b);
        // Two pixels inside the widget's right edge, halfway down, where the resize frame's right
        // side lies.
        float x = a[0] - b[0] + w.getWidth() - 2;
        float y = a[1] - b[1] + w.getHeight() / 2f;
        // One cell's width, taking the page as four columns wide.
        float cell = ((View) w.getParent()).getWidth() / 4f;
        touch(l, MotionEvent.ACTION_DOWN, x, y);
        touch(l, MotionEvent.ACTION_MOVE, x + cell, y);
        touch(l, MotionEvent.ACTION_UP, x + cell, y);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) w.getLayoutParams();
        assertEquals(3, lp.cellHSpan);
        assertEquals(2, lp.cellVSpan);
        // The wider span is stored as well as shown: exactly one row has spanX 3, spanY 2 for this
        // id.
        assertEquals(1, rows("spanX=3 AND spanY=2 AND _id=?", String.valueOf(((ItemInfo) w.getTag()).id)));
        // Lifting the finger ends the resize and removes the frame.
        assertNull(find(l.mDragLayer, AppWidgetResizeFrame.class, null));
        choose(l, w, 104);
        // A touch far from the widget, near the top, closes the reopened frame without resizing.
        touch(l, MotionEvent.ACTION_DOWN, x + cell * 2, 1);
        assertNull(find(l.mDragLayer, AppWidgetResizeFrame.class, null));
    }

    @Test
    public void gesturesStayBehindThePremiumGateWhileUnpaid() {
        installApp("com.example.notes", "Notes");
        Launcher l = startLauncher().get();
        choose(l, findIcon(l, "Notes"), 107);
        // While unpaid, choosing gestures sets no gesture info and opens no dialog.
        assertNull(l.dockGesturesInfo);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void removingADockItemShrinksTheDockAndRenumbersItsRows() {
        installApp("com.example.a", "A");
        installApp("com.example.b", "B");
        installApp("com.example.c", "C");
        String[] pkgs = {"com.example.a", "com.example.b", "com.example.c"};
        ShortcutInfo[] dock = new ShortcutInfo[3];
        for (int i = 0; i < 3; i++) {
            // Three dock items at cells 0, 1 and 2 of dock page 0, stored before the launcher
            // starts so it loads them.
            dock[i] = new ShortcutInfo(new ComponentName(pkgs[i], pkgs[i] + ".MainActivity"),
                    new IconCache(context()));
            LauncherModel.addItemToDatabase(context(), dock[i], ItemInfo.CONTAINER_HOTSEAT, 0, i, 0);
        }
        Launcher l = startLauncher().get();
        HotseatCellLayout hotseat = l.getHotseat().getCurLayout();
        // The dock shows 4 columns for 3 items; removing the first one drops it to 3 columns, and
        // the stored dock icon count is 3.
        assertEquals(4, hotseat.getCountX());
        assertEquals(3, hotseat.getChildCount());
        choose(l, hotseat.getChildAt(0), 102);
        assertEquals(2, hotseat.getChildCount());
        assertEquals(3, hotseat.getCountX());
        assertEquals(3, SettingData.getDockIconNum(context(), 0));
        assertEquals(0, rows("_id=?", String.valueOf(dock[0].id)));
        // The remaining items are renumbered from cellX 0 in the dock container, which is stored
        // as -101.
        assertEquals(1, rows("cellX=0 AND container=-101 AND _id=?", String.valueOf(dock[1].id)));
        assertEquals(1, rows("cellX=1 AND container=-101 AND _id=?", String.valueOf(dock[2].id)));
    }

    @Test
    public void anEmptiedFolderFadesAwayWithItsRows() {
        installApp("com.example.game", "Game");
        Launcher l = startLauncher().get();
        FolderIcon folder = l.addFolder(0, 3, 4, "Games", ItemInfo.ITEM_TYPE_FOLDER);
        ShortcutInfo game = new ShortcutInfo(new ComponentName("com.example.game", "com.example.game.MainActivity"),
                l.mIconCache);
        folder.addItem(game);
        long id = folder.getFolderInfo().id;
        // The package is removed from the package manager and its removal broadcast sent; idling
        // one second lets the emptied folder fade and detach.
        shadowOf(context().getPackageManager()).removePackage("com.example.game");
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(folder.getParent());
        // Both the folder's own row and any row held in it (container equal to the folder id) must
        // be gone.
        assertEquals(0, rows("_id=? OR container=" + id, String.valueOf(id)));
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, returning the first match; when text is given, the match is cast to
        // TextView, so text may only be passed with a TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editOnAFolderRenamesItInItsDialog() {
        Launcher l = startLauncher().get();
        FolderIcon folder = l.addFolder(0, 3, 4, "Games", ItemInfo.ITEM_TYPE_FOLDER);
        idle();
        choose(l, folder, 105);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, android.widget.EditText.class, null).setText("Play");
        // Edit on a folder opens a rename dialog; the new title shows on the icon and is stored.
        find(dialog, android.widget.Button.class, "OK").performClick();
        assertEquals("Play", ((android.widget.TextView) folder.findViewById(com.welrovan.ios.iphone.R.id.folder_icon_name))
                .getText().toString());
        assertEquals(1, rows("title='Play' AND _id=?", String.valueOf(folder.getFolderInfo().id)));
    }

    @Test
    public void aPrivateFolderStillHoldingAppsIsNotRemoved() {
        Launcher l = startLauncher().get();
        // Registers one app for the private folder, so removing the folder must leave it and its
        // row in place.
        SettingData.setCommonPrivateFolderApps(context(), "com.example.a/.Main;");
        FolderIcon folder = l.addFolder(0, 3, 4, "Private", ItemInfo.ITEM_TYPE_PRIVATE_FOLDER);
        idle();
        choose(l, folder, 102);
        assertNotNull(folder.getParent());
        assertEquals(1, rows("_id=?", String.valueOf(folder.getFolderInfo().id)));
    }

    @Test
    public void anIconDroppedOnAFreeCellOrTheDockMovesThereWithItsRow() {
        installApp("com.example.notes", "Notes");
        installApp("com.example.mail", "Mail");
        Launcher l = startLauncher().get();
        View icon = findIcon(l, "Notes");
        ItemInfo info = (ItemInfo) icon.getTag();
        int y = info.cellY;
        float[] c = centre(l, icon);
        // Dropping one icon height below the centre moves the icon one row down and opens no menu,
        // since it left its cell.
        drag(l, icon, c[0], c[1] + icon.getHeight());
        assertNull(l.mWorkspace.mQuickAction);
        assertEquals(y + 1, ((CellLayout.LayoutParams) icon.getLayoutParams()).cellY);
        assertEquals(1, rows("container=-100 AND screen=0 AND cellY=" + (y + 1) + " AND _id=?", String.valueOf(info.id)));
        HotseatCellLayout dock = l.getHotseat().getCurLayout();
        c = centre(l, dock);
        drag(l, icon, c[0], c[1]);
        assertSame(dock, icon.getParent());
        // Dropped on the dock's centre, the icon lands in dock cell 2 of row 0.
        assertEquals(1, rows("container=-101 AND cellX=2 AND cellY=0 AND _id=?", String.valueOf(info.id)));
        c = centre(l, findIcon(l, "Mail"));
        // Dropped onto Mail's centre, the icon stays in the dock.
        drag(l, icon, c[0], c[1]);
        assertSame(dock, icon.getParent());
    }
}
