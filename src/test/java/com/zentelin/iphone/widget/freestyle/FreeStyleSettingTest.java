/*
 * Robolectric tests for the free-style app widget settings. Choosing the heart style on the select
 * screen starts the settings screen for a result, with the widget id in the intent. The seek bars
 * and switches of the settings screen are saved per widget id through WidgetPrefs on OK. A create
 * broadcast follows for a new widget and an update broadcast for a placed one, and the launcher
 * redraws its ShapeView from the stored values.
 */
package com.zentelin.iphone.widget.freestyle;

import static com.zentelin.iphone.launcher.BuiltInWidgetTest.addWidget;
import static com.zentelin.iphone.launcher.BuiltInWidgetTest.widget;
import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.installApp;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.ItemInfo;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.freestyle.util.WidgetPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeStyleSettingTest {

    /**
     * Returns the most recent broadcast. If nothing was sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static SeekBar seek(Activity activity, int id) {
        return (SeekBar) activity.findViewById(id);
    }

    @Test
    public void aNewHeartWidgetStoresItsChoicesAndAsksForTheWidget() {
        // Installs an app so that it can fill a slot of the new widget. The test below expects it
        // at index 4.
        installApp("com.example.mail", "Mail");
        ActivityController<FreeStyleSelectStyleActivity> select = Robolectric.buildActivity(
                FreeStyleSelectStyleActivity.class, new Intent().putExtra("appWidgetId", 21)).setup();
        select.get().findViewById(R.id.heart_style).performClick();
        // The select screen starts settings for a result. Its recorded intent, which carries the
        // widget id, is used to build the settings screen.
        Intent started = shadowOf(select.get()).getNextStartedActivityForResult().intent;
        FreeStyleSettingActivity activity = Robolectric.buildActivity(FreeStyleSettingActivity.class, started)
                .setup().get();
        // A new heart starts with the most apps.
        assertEquals(activity.shapeStyle.getSteps(), seek(activity, R.id.application_count).getProgress());
        // The heart style's largest count is 20 apps.
        assertEquals(20, activity.shapeStyle.getAppCount());
        // The assertions below fix these mappings: app count progress 1 stores 10, size 50 stores
        // 80, column 0 stores 2, and row 1 stores 3.
        seek(activity, R.id.application_count).setProgress(1);
        seek(activity, R.id.widget_size).setProgress(50);
        seek(activity, R.id.column_size).setProgress(0);
        seek(activity, R.id.row_size).setProgress(1);
        // One click turns app names off, as the stored false shows.
        activity.findViewById(R.id.show_applicationname).performClick();
        // OK saves everything under id 21, broadcasts the create action with that id, and finishes
        // with RESULT_OK.
        activity.findViewById(R.id.ok).performClick();

        assertEquals(WidgetPrefs.STYLE_HEART, WidgetPrefs.getWidgetStyle(context(), 21));
        assertEquals(10, WidgetPrefs.getAppCount(context(), 21));
        assertEquals(80, WidgetPrefs.getWidgetSize(context(), 21));
        assertEquals(2, WidgetPrefs.getColumnCount(context(), 21));
        assertEquals(3, WidgetPrefs.getRowCount(context(), 21));
        assertFalse(WidgetPrefs.isShowAppName(context(), 21));
        assertEquals("com.example.mail/com.example.mail.MainActivity",
                WidgetPrefs.getApps(context(), 21, false).get(4).componentName.flattenToString());
        Intent broadcast = lastBroadcast();
        assertEquals("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE", broadcast.getAction());
        assertEquals(21, broadcast.getIntExtra("appWidgetId", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOfAWidgetOnTheDesktopComeBackAndTheWidgetRedraws() {
        Launcher launcher = startLauncher().get();
        addWidget(launcher, 8091, 4, 4, 1, new int[] {-1, -1});
        // The stored id is the launcher item id of the placed widget, read from the view's tag.
        int id = (int) ((ItemInfo) widget(launcher, 8091).getTag()).id;
        // Ring style, 8 apps and 3 columns are stored before settings open, so the screen must
        // read them back.
        WidgetPrefs.saveWidgetStyle(context(), id, WidgetPrefs.STYLE_RING);
        WidgetPrefs.saveAppCount(context(), id, 8);
        WidgetPrefs.saveColumnCount(context(), id, 3);
        FreeStyleSettingActivity.startSetting(launcher, id);
        FreeStyleSettingActivity activity = Robolectric.buildActivity(FreeStyleSettingActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // 4..12 in 4 steps means each step adds 2, so a count of 8 gives (8 - 4) / 2 = 2.
        assertEquals("count 8 of 4..12 in 4 steps", 2, seek(activity, R.id.application_count).getProgress());
        // 3 columns gives progress 1, which is consistent with progress 0 storing 2 in the test
        // above.
        assertEquals(1, seek(activity, R.id.column_size).getProgress());
        seek(activity, R.id.widget_size).setProgress(20);
        activity.findViewById(R.id.ok).performClick();
        // A widget that already exists gets the update action, not the create action.
        assertEquals("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_UPDATE", lastBroadcast().getAction());

        // After the launcher handles the update, its ShapeView shows size progress 20 as a scale
        // of 0.5 and keeps the 8 apps.
        idle();
        ShapeView shape = (ShapeView) ((ViewGroup) widget(launcher, 8091)).getChildAt(0);
        assertEquals(0.5f, shape.getScale(), 0.001f);
        assertEquals(8, shape.getShapeStyle().getAppCount());
    }

    @Test
    public void closingTheScreenWithoutAWidgetIdDoesNotCrash() {
        // Built with no intent, so no widget id. Running the whole lifecycle must still not throw.
        ActivityController<FreeStyleSettingActivity> controller =
                Robolectric.buildActivity(FreeStyleSettingActivity.class).setup();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
