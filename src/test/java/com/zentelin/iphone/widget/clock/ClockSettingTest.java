/*
 * Robolectric tests for the clock-theme picker that the launcher's clock widget uses. Each test
 * starts the picker with a start type and waits until its grid has an adapter. Tapping a theme
 * stores its key, and the later loss of window focus sends the "action_clock_view_update"
 * broadcast that makes the widget redraw. One test pauses the AsyncTask executor to check that the
 * picker can be destroyed while its themes are still loading.
 */
package com.zentelin.iphone.widget.clock;

import static com.zentelin.iphone.launcher.BuiltInWidgetTest.addWidget;
import static com.zentelin.iphone.launcher.BuiltInWidgetTest.widget;
import static com.zentelin.iphone.launcher.LauncherTestSupport.context;
import static com.zentelin.iphone.launcher.LauncherTestSupport.idle;
import static com.zentelin.iphone.launcher.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingTest {

    /** Starts the picker as its callers do and lets it load the themes. */
    private static ActivityController<ClockSettingActivity> startPicker(int type) throws InterruptedException {
        // The start type selects the caller's path: 101 for a widget and 102 for settings in the
        // tests below. The drop flag is false, and the picker later copies it into its broadcast.
        Intent intent = new Intent(context(), ClockSettingActivity.class)
                .putExtra("extra_start_type", type).putExtra("extra_is_drop_widget", false);
        ActivityController<ClockSettingActivity> controller =
                Robolectric.buildActivity(ClockSettingActivity.class, intent).setup().windowFocusChanged(true);
        GridView grid = (GridView) controller.get().findViewById(R.id.kk_clock_grid_view);
        // Themes load away from the main thread. The loop sleeps 10 ms and drains the looper up to
        // 200 times, about 2 s, until the grid has an adapter. If loading takes longer, the caller
        // sees a null adapter.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * Keeps only the clock update broadcasts among all the intents the application has sent.
     */
    private static List<Intent> clockUpdates() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        sent.removeIf(i -> !"action_clock_view_update".equals(i.getAction()));
        return sent;
    }

    @Test
    public void pickingAThemeStoresItBroadcastsAndTheClockRedraws() throws Exception {
        Launcher launcher = startLauncher().get();
        addWidget(launcher, 8090, 2, 2, 0, new int[] {-1, -1});
        ActivityController<ClockSettingActivity> picker = startPicker(101);
        GridView grid = (GridView) picker.get().findViewById(R.id.kk_clock_grid_view);
        // Position 1 is the second built-in theme, and its key is checked after the click.
        assertEquals("two built-in themes and the more entry", 3, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("kk_clock_theme_key_default_second", SettingData.getWidgetClockThemeKey(context()));
        // Tapping a theme finishes the picker at once, but nothing is broadcast yet.
        assertTrue(picker.get().isFinishing());
        // Losing focus is what sends the update. Exactly one update is expected, and it carries
        // the drop flag false passed in at start.
        picker.windowFocusChanged(false);
        List<Intent> updates = clockUpdates();
        assertEquals(1, updates.size());
        assertFalse(updates.get(0).getBooleanExtra("extra_is_drop_widget", true));

        // Lets the launcher handle the broadcast. The clock widget's first child is tagged with
        // the key of the theme it now draws.
        idle();
        ViewGroup clock = (ViewGroup) widget(launcher, 8090);
        assertEquals("kk_clock_theme_key_default_second", clock.getChildAt(0).getTag());
    }

    @Test
    public void theSettingsPathPreselectsTheStoredThemeAndSendsNothingWhenItIsKept() throws Exception {
        SettingData.setWidgetClockThemeKey(context(), "kk_clock_theme_key_default_second");
        ActivityController<ClockSettingActivity> picker = startPicker(102);
        // The stored second theme is preselected at index 1.
        assertEquals(1, picker.get().selectedIndex);
        picker.windowFocusChanged(false);
        // Leaving with the stored theme unchanged sends no update.
        assertTrue(clockUpdates().isEmpty());
    }

    @Test
    public void leavingThePickerWhileTheThemesLoadDoesNotCrash() {
        // The paused executor holds the AsyncTask load until runAll is called. This lets the
        // activity be destroyed while the load is still pending.
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ActivityController<ClockSettingActivity> picker = Robolectric.buildActivity(ClockSettingActivity.class,
                new Intent(context(), ClockSettingActivity.class)).setup().windowFocusChanged(true);
        picker.pause().stop().destroy();
        // Finishes the load after destroy, and the idle call below delivers its result to the
        // destroyed activity. The test passes if nothing throws.
        loader.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.get().isDestroyed());
    }
}
