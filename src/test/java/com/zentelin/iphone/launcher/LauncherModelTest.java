/*
 * Checks the desktop model through a running launcher under Robolectric: apps are installed, the
 * launcher is started, and the tests read back both the on-screen grid and the favorites table.
 * They use the helpers in LauncherTestSupport and the static rowsWithTitle and iconAt from
 * LauncherTest. The tests cover first-start placement and a second start that reloads stored rows,
 * the cell given to an app installed while running, id assignment in addItemToDatabase, and
 * CellLayout's free-cell search. Counts assume only the apps each test installs plus the
 * launcher's own five entries.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTest.iconAt;
import static com.zentelin.iphone.launcher.LauncherTest.rowsWithTitle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.desktopLabels;
import static com.zentelin.iphone.launcher.LauncherTestSupport.findIcon;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.sendPackageBroadcast;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the desktop rests on: first-start placement, page filling and the stored rows. */
@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {

    @Test
    public void firstStartFillsPagesInOrderAndLaterStartsLoadWhatIsStored() {
        // Zero-padded labels make title order equal install order: "App 00" through "App 23" all
        // sort before the launcher's own entries.
        for (int i = 0; i < 24; i++) {
            installApp(String.format("com.example.app%02d", i), String.format("App %02d", i));
        }
        Launcher launcher = startLauncher().get();
        ArrayList<ArrayList<String>> pages = desktopLabels(launcher);
        // 24 apps plus 5 entries make 29 items at 20 per page: App 00 to App 19 fill page one, App
        // 20 to App 23 and the five entries make the 9 on page two.
        assertEquals(2, pages.size());
        assertEquals(20, pages.get(0).size());
        assertEquals("the rest, with the launcher's five entries", 9, pages.get(1).size());
        assertEquals("App 00", ((android.widget.TextView) iconAt(launcher, 0, 0, 0)).getText().toString());
        // Cell (0,1) holding "App 04" shows rows are four cells wide, so with 20 per page a page
        // is 4 by 5 cells.
        assertEquals("App 04", ((android.widget.TextView) iconAt(launcher, 0, 0, 1)).getText().toString());
        // One row per app: the first start writes each item once.
        assertEquals(1, rowsWithTitle("App 23"));

        // Move one stored row: the next start shows the stored place and adds no new rows.
        ShortcutInfo first = (ShortcutInfo) iconAt(launcher, 0, 0, 0).getTag();
        // Moves App 00 to cell (3,4) on page two, which is free because that page's 9 items fill
        // only rows 0, 1 and the first cell of row 2.
        LauncherModel.moveItemInDatabase(context(), first, ItemInfo.CONTAINER_DESKTOP, 1, 3, 4);
        // The second start must load the stored positions instead of placing apps again.
        Launcher second = startLauncher().get();
        assertEquals("App 00", ((android.widget.TextView) iconAt(second, 1, 3, 4)).getText().toString());
        assertEquals(1, rowsWithTitle("App 00"));
        // The total stays 29, 19 and 10 after the move, so the reload neither duplicates nor drops
        // an item.
        assertEquals(29, desktopLabels(second).get(0).size() + desktopLabels(second).get(1).size());
    }

    @Test
    public void anAppInstalledWhileRunningTakesTheFirstFreeCell() {
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher().get();
        // With only Mail installed, the title order is Badges, DIY theme, Launcher, Lucky wheel,
        // Mail, Themes, so the launcher's own entry sits in the third cell of page 0.
        View launcherIcon = findIcon(launcher, "Launcher");
        ShortcutInfo own = (ShortcutInfo) launcherIcon.getTag();
        // Deleting both the stored row and the view leaves a hole in the middle of page 0.
        LauncherModel.deleteItemFromDatabase(context(), own);
        launcher.mWorkspace.getParentCellLayoutForView(launcherIcon).removeView(launcherIcon);

        installApp("com.example.zoo", "Zoo");
        // The broadcast makes the running launcher add the app without a restart. Zoo sorts last,
        // yet it must fill the hole and not go after Themes.
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.zoo");
        View zoo = findIcon(launcher, "Zoo");
        ShortcutInfo info = (ShortcutInfo) zoo.getTag();
        assertEquals(0, info.screenId);
        assertEquals(own.cellX, info.cellX);
        assertEquals(own.cellY, info.cellY);
        assertEquals(1, rowsWithTitle("Zoo"));
    }

    @Test
    public void addItemToDatabaseGivesEachItemANewId() {
        startLauncher();
        ShortcutInfo a = new ShortcutInfo();
        ShortcutInfo b = new ShortcutInfo();
        LauncherModel.addItemToDatabase(context(), a, ItemInfo.CONTAINER_DESKTOP, 0, 1, 1);
        LauncherModel.addItemToDatabase(context(), b, ItemInfo.CONTAINER_DESKTOP, 0, 2, 1);
        assertTrue(a.id > 0);
        // Ids are positive and consecutive: the second insert gets the first id plus one.
        assertEquals(a.id + 1, b.id);
    }

    @Test
    public void findCellForSpanSkipsOccupiedCells() {
        CellLayout page = new CellLayout(context());
        // The params give cellX, cellY, spanX and spanY. This view covers (0,0) and (1,0), and the
        // next one covers (3,0) and (3,1).
        page.addViewToCellLayout(new View(context()), -1, 1, new CellLayout.LayoutParams(0, 0, 2, 1));
        page.addViewToCellLayout(new View(context()), -1, 2, new CellLayout.LayoutParams(3, 0, 1, 2));
        int[] cell = new int[2];
        assertTrue(page.findCellForSpan(cell, 2, 2));
        // The search runs row by row. In row 0 no 2 by 2 block fits, because only (2,0) is free
        // and (3,0) is taken, so the first fit starts at (0,1).
        assertArrayEquals(new int[] {0, 1}, cell);
        assertTrue(page.findCellForSpan(cell, 1, 1));
        // The 2 by 2 search did not reserve its cell, and the first free single cell in row-major
        // order is (2,0).
        assertArrayEquals(new int[] {2, 0}, cell);
        // A span of 5 is wider than the four columns, so no position exists.
        assertFalse(page.findCellForSpan(cell, 5, 1));
        // A view at column 3 spanning 2 runs past the last column, so the add is refused.
        assertFalse("outside the grid", page.addViewToCellLayout(new View(context()), -1, 3,
                new CellLayout.LayoutParams(3, 4, 2, 1)));
    }
}
