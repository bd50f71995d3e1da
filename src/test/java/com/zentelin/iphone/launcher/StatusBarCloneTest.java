/*
 * Drives a started launcher by writing preferences and sending system broadcasts through send,
 * which idles afterwards so the launcher's receivers have updated its views and fields before they
 * are read. Preferences go in through setPref before the launcher starts or before the broadcast
 * that makes it read them. signalFor installs a fixed GSM strength and reports which drawable the
 * phone icon was built from, and overlays counts windows added through the window manager so tests
 * can compare counts before and after.
 */
package com.zentelin.iphone.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

/** The status-bar clone, the search-bar clock, the eye-protection overlay and the launcher view's slide. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarCloneTest {

    private static Context context() {
        return LauncherTestSupport.context();
    }

    /**
     * commit writes synchronously, so the value is in place for the next read.
     */
    private static void setPref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(key, value).commit();
    }

    private static void send(Intent intent) {
        context().sendBroadcast(intent);
        LauncherTestSupport.idle();
    }

    @Test
    public void hiddenStatusBarShowsTheCloneWithTheWifiAndSilentIcons() {
        // Set before start so the launcher hides the system bar and shows its own clone when it is
        // created.
        setPref("pref_hide_notification_bar", true);
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        View clone = launcher.findViewById(R.id.status_bar_clone);
        assertEquals(View.VISIBLE, clone.getVisibility());
        assertTrue((launcher.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked connected first; the broadcast only makes the launcher check again.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        send(new Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(View.VISIBLE, launcher.statusBarWifiImage.getVisibility());

        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Silent shows the sound icon; normal hides it again.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals(View.VISIBLE, launcher.statusBarSoundImage.getVisibility());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals(View.GONE, launcher.statusBarSoundImage.getVisibility());
    }

    @Test
    public void batteryBroadcastRedrawsTheBattery() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // Only level and status are sent, no scale; the text shows the level as a percent and the
        // charging flag follows the status.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        TextView text = (TextView) launcher.findViewById(R.id.status_bar_battery_text);
        assertEquals("15%", text.getText().toString());
        assertTrue(launcher.isBatteryCharging);
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("80%", text.getText().toString());
        assertFalse(launcher.isBatteryCharging);
    }

    private static int signalFor(Launcher launcher, final int asu) {
        // An anonymous subclass reports the given asu as its GSM strength; setting it on the
        // telephony shadow reaches the launcher's listener, and the idle lets it redraw.
        SignalStrength strength = new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return asu;
            }
        };
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE))
                .setSignalStrength(strength);
        LauncherTestSupport.idle();
        // The drawable's source resource id tells which bar image is shown.
        return shadowOf(launcher.statusBarPhoneImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signalStrengthGivesItsBars() {
        // An operator name is set before start; without one, as the next test shows, even a strong
        // signal gives no bars.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("Carrier");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        assertEquals(R.drawable.stat_sys_signal_4, signalFor(launcher, 20)); // -73 dBm
        assertEquals(R.drawable.stat_sys_signal_3, signalFor(launcher, 14)); // -85 dBm
        assertEquals(R.drawable.stat_sys_signal_2, signalFor(launcher, 9)); // -95 dBm
        assertEquals(R.drawable.stat_sys_signal_1, signalFor(launcher, 5)); // -103 dBm
        assertEquals(R.drawable.stat_sys_signal_0, signalFor(launcher, 99)); // unknown
    }

    @Test
    public void noOperatorGivesNoBars() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        assertEquals(R.drawable.stat_sys_signal_0, signalFor(launcher, 20));
    }

    @Test
    public void timeTickInAClockStyleShowsTheTime() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        TextView time = (TextView) launcher.findViewById(R.id.search_bar_time);
        // Under the default background the tick leaves the clock hidden; once background 3 is
        // stored, the next tick shows it with text.
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(View.GONE, time.getVisibility());
        SettingData.setSearchBarBg(context(), 3);
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertFalse(time.getText().toString().isEmpty());
    }

    private static int overlays() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        // Counts every view the window manager shadow holds, so tests compare against the count
        // taken before rather than against zero.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    @Test
    public void eyeProtectionPutsTheOverlayOnAndTakesItOff() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        int before = overlays();
        setPref("pref_eye_protection", true);
        setPref("pref_protection_timeing", true);
        // Both preferences and the overlay permission are set before the screen-on broadcast,
        // which then adds exactly one overlay and sets mManager.
        ShadowSettings.setCanDrawOverlays(true);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(before + 1, overlays());
        assertTrue(launcher.mManager != null);

        // Switching off through SettingData and announcing it with the launcher's own action
        // removes the overlay and brings the count back.
        SettingData.setEyeProtection(context(), false);
        send(new Intent(Launcher.ACTION_EYE_PROTECTION));
        assertEquals(before, overlays());
    }

    @Test
    public void withoutOverlayPermissionEyeProtectionIsTurnedOff() {
        LauncherTestSupport.startLauncher();
        setPref("pref_eye_protection", true);
        setPref("pref_protection_timeing", true);
        // Without the permission the same screen-on turns the setting off instead of adding an
        // overlay.
        ShadowSettings.setCanDrawOverlays(false);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(SettingData.getEyeProtection(context()));
    }

    @Test
    public void onMiuiTheFloatWindowOpDecides() {
        LauncherTestSupport.startLauncher();
        // With the Xiaomi brand and a MIUI version property set, the app op with code 24, ignored
        // for this uid and package, turns the setting off even though canDrawOverlays is true.
        ShadowBuild.setBrand("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V9");
        setPref("pref_eye_protection", true);
        setPref("pref_protection_timeing", true);
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager ops = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(24, Process.myUid(), context().getPackageName(), AppOpsManager.MODE_IGNORED);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(SettingData.getEyeProtection(context()));
    }

    @Test
    public void launcherViewStaysShiftedAfterItsSlide() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        launcher.moveLauncherView(120);
        // A second of main-looper time lets the slide end; the view must keep its new place
        // through margins, top 120 and bottom -120 so its height is unchanged, with no animation
        // left attached.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LauncherTestSupport.idle();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) launcher.mLauncherView.getLayoutParams();
        assertEquals(120, lp.topMargin);
        assertEquals(-120, lp.bottomMargin);
        assertEquals(null, launcher.mLauncherView.getAnimation());
    }

    @Test
    public void turnedViewDropsItsLayerAtTheEnd() {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        View view = launcher.findViewById(R.id.all_apps_button);
        launcher.rotateView(view, 90f);
        // The view runs on a hardware layer while turning; after a second it has no layer and
        // keeps the final 90 degree rotation.
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
        assertEquals(90f, view.getRotation(), 0f);
    }
}
