/*
 * Robolectric checks that built-in widgets are placed on desktop pages the way edit mode adds
 * them, come back with their spans and view types after a full restart, and are neither shown nor
 * stored when no free area is left. A built-in widget is identified by its widget id, which
 * doubles as its kind. The static helpers addWidget, widgets and widget are public and are reused
 * by DesktopItemMenuTest to place and find widgets.
 */
package com.zentelin.iphone.launcher;

import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.TextClock;
import android.widget.TextView;

import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.rahmen.FrameWidget;
import com.zentelin.iphone.widget.search.SearchWidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BuiltInWidgetTest {

    /** Adds built-in widget {@code id} of the given span to a desktop page as edit mode does. */
    public static boolean addWidget(Launcher launcher, int id, int spanX, int spanY, long screen, int[] cell) {
        // The kind id is stored as appWidgetId, which is what widgets() filters on.
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id, ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        info.spanX = spanX;
        info.spanY = spanY;
        // The span is given twice: once on the info, once as the requested size of the drop.
        return launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(info), ItemInfo.CONTAINER_DESKTOP, screen,
                cell, new int[] {spanX, spanY});
    }

    /** The desktop views of built-in widget kind {@code id}. */
    public static ArrayList<View> widgets(Launcher launcher, int id) {
        ArrayList<View> views = new ArrayList<View>();
        for (View view : launcher.mWorkspace.getAllItemViews()) {
            if (view.getTag() instanceof LauncherAppWidgetInfo
                    && ((LauncherAppWidgetInfo) view.getTag()).appWidgetId == id) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Fails the calling test unless exactly one view of that kind is on the desktop, then returns
     * it.
     */
    public static View widget(Launcher launcher, int id) {
        ArrayList<View> views = widgets(launcher, id);
        assertEquals("widgets " + id, 1, views.size());
        return views.get(0);
    }

    @Test
    public void eachBuiltInWidgetGoesOnAFreeCellAndComesBackAfterARestart() {
        installApp("com.example.mail", "Mail");
        ActivityController<Launcher> controller = startLauncher();
        Launcher launcher = controller.get();
        // Each row is {kind id, spanX, spanY}; each widget goes on the page numbered by its index,
        // so no two share a page.
        int[][] widgets = {{8081, 4, 1}, {8087, 4, 3}, {8089, 4, 1}, {8090, 2, 2}, {8091, 4, 4}, {8092, 1, 1},
            {8093, 4, 1}};
        for (int i = 0; i < widgets.length; i++) {
            // Page 0 holds Mail and the launcher's five entries in its first two rows: the search bar takes the next row.
            assertTrue("added " + widgets[i][0],
                    addWidget(launcher, widgets[i][0], widgets[i][1], widgets[i][2], i, new int[] {-1, -1}));
        }
        CellLayout.LayoutParams search = (CellLayout.LayoutParams) widget(launcher, 8081).getLayoutParams();
        assertArrayEquals(new int[] {0, 2}, new int[] {search.cellX, search.cellY});

        // The first launcher is fully torn down so the widgets must be rebuilt from stored rows,
        // not from live views.
        controller.pause().stop().destroy();
        Launcher restarted = startLauncher().get();
        for (int[] w : widgets) {
            View view = widget(restarted, w[0]);
            assertTrue(view instanceof LauncherKKWidgetHostView);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            assertEquals(w[1], lp.cellHSpan);
            assertEquals(w[2], lp.cellVSpan);
        }
        assertTrue(widget(restarted, 8081) instanceof SearchWidgetView);
        assertTrue(widget(restarted, 8087) instanceof FrameWidget);
        assertTrue(((ViewGroup) widget(restarted, 8090)).getChildAt(0) instanceof AnalogClock);
        assertTrue(((ViewGroup) widget(restarted, 8091)).getChildAt(0) instanceof ShapeView);
        assertTrue(((ViewGroup) widget(restarted, 8093)).getChildAt(0) instanceof TextClock);
        assertTrue(((ViewGroup) widget(restarted, 8092)).getChildAt(0) instanceof TextView);
        // Mail plus the launcher's five entries make 6 non-widget views.
        assertEquals("Mail and the launcher's entries stay", 6, restarted.mWorkspace.getAllItemViews().size() - widgets.length);
    }

    @Test
    public void aWidgetThatFindsNoFreeAreaIsNeitherShownNorStored() {
        Launcher launcher = startLauncher().get();
        // A 4 x 3 widget fills page 0's free area, so a second 4 x 3 one finds no room and the add
        // reports false.
        assertTrue(addWidget(launcher, 8091, 4, 3, 0, new int[] {-1, -1}));
        assertFalse(addWidget(launcher, 8087, 4, 3, 0, new int[] {-1, -1}));
        assertTrue(widgets(launcher, 8087).isEmpty());
        int rows = 0;
        // Counts stored rows with the rejected widget's id; none may have been written.
        android.database.Cursor c = LauncherAppState.getLauncherProvider().queryFavorites();
        while (c.moveToNext()) {
            rows += c.getInt(c.getColumnIndexOrThrow(LauncherProvider.APPWIDGET_ID)) == 8087 ? 1 : 0;
        }
        c.close();
        assertEquals(0, rows);
        // A given cell is taken as it is.
        assertTrue(addWidget(launcher, 8092, 1, 1, 0, new int[] {3, 1}));
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget(launcher, 8092).getLayoutParams();
        assertArrayEquals(new int[] {3, 1}, new int[] {lp.cellX, lp.cellY});
    }
}
