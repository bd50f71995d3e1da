/*
 * Drives LauncherService through start intents and checks what it shows: the ongoing toolbar
 * notification, the sidebar's overlay windows and the foreground keep-alive. Some tests capture
 * the intent the launcher itself sends at start (launcherIntent), and others build one with an
 * operation extra or flags. Either way the intent goes through send, which passes it to a single
 * ServiceController and runs the looper so posted work is done before asserting. A toolbar tap is
 * replayed by fetching the slot's registered PendingIntent by request code and feeding the intent
 * it starts back through send. Preferences are committed before the service reads them.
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

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.notificationtoolbar.NotificationToolbarMoreActivity;
import com.zentelin.iphone.widget.ClearAdDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {
    /**
     * The service dispatches on these actions, and launcherIntent matches them against the
     * launcher's sent intents, so they must equal the strings the code uses.
     */
    private static final String TOOLBAR = "com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR";
    private static final String SIDEBAR = "com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR";
    private static final String NOT_BE_KILL = "com.zentelin.iphone.launcher.LauncherService.ACTION_NOT_BE_KILL";

    /**
     * One controller per test, created on the first send so that every later command reaches the
     * same service instance with its toolbar and overlays intact.
     */
    private ServiceController<LauncherService> mController;
    /**
     * Start ids go up with each command, as the system numbers them.
     */
    private int mStartId;

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * A Boolean is stored as a boolean and anything else is cast to String, so any other type
     * throws ClassCastException. commit writes at once, so the service reads the new value
     * immediately.
     */
    private static void setPref(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Starts the launcher and returns the LauncherService intents it sent, by action. */
    private static List<Intent> launcherServiceIntents() {
        // Starting the launcher queues every service it starts. The loop drains the whole queue
        // and keeps only LauncherService intents, so a second call sees only what a new start
        // sends.
        startLauncher();
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        while ((intent = app().getNextStartedService()) != null) {
            if (LauncherService.class.getName().equals(intent.getComponent().getClassName())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    private static Intent launcherIntent(String action) {
        for (Intent intent : launcherServiceIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        // Failing here keeps a missing start intent from turning into a NullPointerException later
        // in the test.
        throw new AssertionError("the launcher sent no " + action);
    }

    private LauncherService send(Intent intent) {
        if (mController == null) {
            // create runs only the first time. Tests that build the controller themselves assign
            // mController directly.
            mController = Robolectric.buildService(LauncherService.class, intent).create();
        }
        mController.withIntent(intent).startCommand(0, ++mStartId);
        // Lets handlers and broadcasts posted by the command run before the caller asserts.
        idle();
        return mController.get();
    }

    private static Intent toolbar(int operation) {
        // As the tests use them, operation 100 draws the toolbar and 101 removes it.
        return new Intent(TOOLBAR).putExtra("extra_tools_notify_operation", operation);
    }

    private static Notification toolbarNotification() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The toolbar is looked up under notification id 110, and the result is null when it is
        // not shown.
        return shadowOf(nm).getNotification(110);
    }

    /** The toolbar as the status bar draws it. */
    private static View toolbarView() {
        Notification notification = toolbarNotification();
        assertNotNull(notification);
        // Applying the RemoteViews to a throwaway parent gives real views whose text and drawables
        // can be read.
        return notification.contentView.apply(context(), new FrameLayout(context()));
    }

    private static String text(View toolbar, int id) {
        return ((TextView) toolbar.findViewById(id)).getText().toString();
    }

    private static int iconRes(View toolbar, int id) {
        // Icon state is compared by the drawable resource the image was loaded from.
        return shadowOf(((ImageView) toolbar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a toolbar slot's pending intent (its request code is the slot's id, 1 for "more"), as a tap
     * does, and hands the service what it starts.
     */
    private LauncherService tap(int parentId) throws PendingIntent.CanceledException {
        // PendingIntent matching ignores extras, so the request code alone tells the slots apart.
        // FLAG_NO_CREATE returns only an intent the service already registered, and if there is
        // none, getService returns null and send fails the test with a NullPointerException.
        PendingIntent.getService(context(), parentId, new Intent(TOOLBAR).setPackage(context().getPackageName()),
                PendingIntent.FLAG_NO_CREATE).send();
        Intent sent = app().getNextStartedService();
        assertNotNull(sent);
        assertEquals(TOOLBAR, sent.getAction());
        // The copy carries the slot's extras to the service as a fresh intent.
        return send(new Intent(sent));
    }

    /** The overlay windows shown, leaving out the launcher's own window. */
    private static List<View> overlayViews(Service service) {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<View>();
        for (View view : wm.getViews()) {
            // Keeping only TYPE_APPLICATION_OVERLAY windows leaves out the launcher's own window.
            // Index 0 is then the sidebar handle and index 1 the open panel.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void toolbarShownByTheLauncherAndRemovedBy101() {
        // With the preference on, the launcher's start intent asks for the toolbar.
        setPref("pref_notification_toolbar", true);
        send(launcherIntent(TOOLBAR));

        Notification notification = toolbarNotification();
        assertNotNull(notification);
        // FLAG_ONGOING_EVENT keeps the toolbar from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View toolbar = toolbarView();
        assertEquals("Boost", text(toolbar, R.id.tools_notify_text1));
        assertEquals("Wi-Fi", text(toolbar, R.id.tools_notify_text2));
        assertEquals("Data", text(toolbar, R.id.tools_notify_text3));
        assertEquals("Torch", text(toolbar, R.id.tools_notify_text4));
        assertEquals("All apps", text(toolbar, R.id.tools_notify_text6));

        send(toolbar(101));
        assertNull(toolbarNotification());
    }

    @Test
    public void cleanTapShowsTheReleasedMemory() throws Exception {
        // The clean's AsyncTask runs on the calling thread, so its result is ready when tap
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 512 MB is available before any clean.
        info.availMem = 512L << 20;
        shadowOf(am).setMemoryInfo(info);
        send(toolbar(100));

        // A clean that frees nothing releases nothing.
        tap(R.id.tools_notify_parent1);
        Intent dialog = app().getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Memory is already clean, nothing to release", dialog.getStringExtra("message"));

        // 300 MB more come into use, then the clean frees 100 MB of them.
        info.availMem -= 300L << 20;
        shadowOf(am).setMemoryInfo(info);
        ShadowPausedAsyncTask.overrideExecutor(clean -> {
            info.availMem += 100L << 20;
            shadowOf(am).setMemoryInfo(info);
            clean.run();
        });
        // info.availMem is still 212 MB here, so this is total memory minus the 312 MB available
        // after the clean: the used size stored under RemainMemorySize.
        long used = MemoryCleaner.getTotalMemory() - info.availMem - (100L << 20);
        tap(R.id.tools_notify_parent1);
        assertEquals("100 MB released", app().getNextStartedActivity().getStringExtra("message"));
        assertEquals(used, context().getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE)
                .getLong("RemainMemorySize", 0));
    }

    @Test
    public void moreTapOpensTheToolEditorWhichRedrawsTheToolbar() throws Exception {
        setPref("pref_notification_toolbar", true);
        send(toolbar(100));
        // Request code 1 is the "more" slot, not a view id.
        tap(1);
        Intent more = app().getNextStartedActivity();
        assertEquals(NotificationToolbarMoreActivity.class.getName(), more.getComponent().getClassName());

        // setup runs create, start and resume, so the list is filled and its check states are set.
        NotificationToolbarMoreActivity editor = Robolectric.buildActivity(NotificationToolbarMoreActivity.class,
                more).setup().get();
        ListView list = editor.getListView();
        // Item 0 is Boost, checked by default.
        assertTrue(list.isItemChecked(0));
        // Boost off: the toolbar is drawn again without it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(list.isItemChecked(0));
        // The editor starts the service with a redraw intent. Replaying it through send makes the
        // service draw the toolbar again.
        send(app().getNextStartedService());
        // With Boost removed, every tool moves up one slot and Wi-Fi is now first.
        assertEquals("Wi-Fi", text(toolbarView(), R.id.tools_notify_text1));
    }

    @Test
    public void wifiTapTurnsWifiOnAndRedrawsItsIcon() throws Exception {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        send(toolbar(100));
        // Wi-Fi is the second slot, so its icon is image2. It starts off because Wi-Fi was just
        // disabled.
        assertEquals(R.drawable.switch_wifi_off, iconRes(toolbarView(), R.id.tools_notify_image2));

        tap(R.id.tools_notify_parent2);
        // One tap both switches Wi-Fi and redraws the icon.
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.switch_wifi_on, iconRes(toolbarView(), R.id.tools_notify_image2));

        // Drawn again with Wi-Fi on, the icon shows it on and a tap turns it off.
        send(toolbar(100));
        assertEquals(R.drawable.switch_wifi_on, iconRes(toolbarView(), R.id.tools_notify_image2));
        tap(R.id.tools_notify_parent2);
        assertFalse(wifi.isWifiEnabled());

        // Turned on from the system settings, the icon follows.
        context().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        idle();
        assertEquals(R.drawable.switch_wifi_on, iconRes(toolbarView(), R.id.tools_notify_image2));
    }

    @Test
    public void toolListKeepsSlotsInOrderAndOpensTheChosenApp() throws Exception {
        ComponentName alpha = installApp("com.example.alpha", "Alpha");
        // Entries are separated by semicolons, and each one is a tool key or a flattened
        // component. com.example.none/.Gone is not installed.
        setPref("pref_notification_toolbar_more", "tool_wifi;com.example.none/.Gone;" + alpha.flattenToString()
                + ";tool_torch;tool_all_apps;tool_boost");
        send(toolbar(100));

        View toolbar = toolbarView();
        assertEquals("Wi-Fi", text(toolbar, R.id.tools_notify_text1));
        // The missing app keeps its place as an empty second slot, so the entries after it are not
        // shifted up.
        assertEquals("", text(toolbar, R.id.tools_notify_text2));
        assertEquals("Alpha", text(toolbar, R.id.tools_notify_text3));
        assertEquals("Torch", text(toolbar, R.id.tools_notify_text4));
        assertEquals("All apps", text(toolbar, R.id.tools_notify_text6));

        tap(R.id.tools_notify_parent3);
        // The slot holding a component starts that exact component.
        assertEquals(alpha, app().getNextStartedActivity().getComponent());
    }

    /** The views of the sidebar's panel that show {@code text}. */
    private static ArrayList<View> panelRows(Service service, String text) {
        ArrayList<View> rows = new ArrayList<View>();
        overlayViews(service).get(1).findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
        return rows;
    }

    @Test
    public void sidebarShowsItsHandleTogglesItsPanelAndGoes() {
        setPref("pref_sidebar", true);
        LauncherService service = send(launcherIntent(SIDEBAR));
        // Only the handle is shown until the panel is toggled.
        assertEquals(1, overlayViews(service).size());

        context().sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY"));
        idle();
        assertEquals(2, overlayViews(service).size());
        // With no recent apps, the panel shows the placeholder text exactly once.
        assertEquals(1, panelRows(service, context().getString(R.string.sidebar_no_recent_apps)).size());
        context().sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY"));
        idle();
        assertEquals(1, overlayViews(service).size());

        // The handle follows its setting.
        setPref("sidebar_handle_enabled", false);
        assertEquals(0, overlayViews(service).size());
        setPref("sidebar_handle_enabled", true);
        assertEquals(1, overlayViews(service).size());

        // Flags 301 remove the sidebar, handle included.
        send(new Intent(SIDEBAR).setFlags(301));
        assertEquals(0, overlayViews(service).size());
    }

    @Test
    public void sidebarPanelListsTheAppStartedFromTheDrawerAndATapStartsIt() {
        setPref("pref_sidebar", true);
        Launcher launcher = DrawerTest.startWithDrawerOpen("Alpha");
        ((CellLayout) launcher.mAppsCustomizeContent.getChildAt(0)).getChildAt(0).performClick();
        ComponentName alpha = new ComponentName("com.example.alpha", "com.example.alpha.MainActivity");
        assertEquals(alpha, app().getNextStartedActivity().getComponent());
        LauncherService service = send(launcherIntent(SIDEBAR));
        // Tapping the handle opens the panel.
        overlayViews(service).get(0).performClick();
        panelRows(service, "Alpha").get(0).performClick();
        assertEquals(alpha, app().getNextStartedActivity().getComponent());
        // Starting an app from the panel closes the panel and leaves the handle.
        assertEquals(1, overlayViews(service).size());
    }

    @Test
    public void keepAliveMakesTheServiceForegroundAnd201LeavesIt() {
        Intent keepAlive = launcherIntent(NOT_BE_KILL);
        // The launcher's keep-alive intent carries flags 200.
        assertEquals(200, keepAlive.getFlags());
        Service assist = Robolectric.buildService(AssistService.class).create().get();
        // Binding to AssistService is answered with a real instance's binder, so the keep-alive
        // path can reach that service.
        app().setComponentNameAndServiceForBindServiceForIntent(new Intent(context(), AssistService.class),
                new ComponentName(context(), AssistService.class), assist.onBind(null));

        mController = Robolectric.buildService(LauncherService.class, keepAlive).create();
        LauncherService service = mController.get();
        // onStartCommand is called directly so its START_STICKY return value can be checked.
        assertEquals(Service.START_STICKY, service.onStartCommand(keepAlive, 0, 1));
        idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        // Once LauncherService is in the foreground, AssistService leaves its own foreground
        // state.
        assertTrue(shadowOf(assist).isForegroundStopped());

        // Flags 201 take the service out of the foreground.
        send(new Intent(NOT_BE_KILL).setFlags(201));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void serviceStopsItselfOnlyWhenNothingRuns() {
        LauncherService service = send(new Intent(SIDEBAR).setFlags(300));
        send(toolbar(100));
        send(toolbar(101));
        // Removing the toolbar does not stop the service while the sidebar still runs.
        assertFalse(shadowOf(service).isStoppedBySelf());

        send(new Intent(SIDEBAR).setFlags(301));
        // With both the toolbar and the sidebar gone, the service calls stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void toolbarOffWithTheTorchLitStaysOff() throws Exception {
        // The torch slot works only when the device reports a camera flash.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        send(toolbar(100));
        tap(R.id.tools_notify_parent4);
        assertEquals(R.drawable.switch_flash_light_state_on, iconRes(toolbarView(), R.id.tools_notify_image4));

        // The toolbar is removed while the torch is lit, and it must stay gone.
        send(toolbar(101));
        assertNull(toolbarNotification());
    }

    @Test
    public void torchFailureOpensTheLaunchersCameraCheck() {
        // The intent the torch sends when the camera can't be opened.
        Intent intent = new Intent("com.zentelin.iphone.launcher.CHECK_ACMERA_ACTION")
                .setComponent(new ComponentName(context(), Launcher.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launcher handles this action at start by showing a toast.
        Robolectric.buildActivity(Launcher.class, intent).setup();
        assertEquals(context().getString(R.string.torch_camera_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataIconFollowsTheMobileStateWithoutAWifiTool() {
        // The only tool is data, so it takes slot one and no Wi-Fi tool is present.
        setPref("pref_notification_toolbar_more", "tool_data");
        send(toolbar(100));
        assertEquals(R.drawable.switch_network_off, iconRes(toolbarView(), R.id.tools_notify_image1));

        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow reports a carrier and data enabled for the default data subscription, so
        // mobile data reads as on.
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        shadowOf(telephony).setDataEnabled(true);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        // The icon changes only when this broadcast arrives, with the action string exactly as the
        // code uses it.
        context().sendBroadcast(new Intent("con.kk.launcher.ACTION_MOBILE_STATE"));
        idle();
        assertEquals(R.drawable.switch_network_on, iconRes(toolbarView(), R.id.tools_notify_image1));
    }
}
