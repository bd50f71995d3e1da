package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.telephony.PhoneStateListener;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.GridLayout;
import android.widget.Toast;

import com.charging.util.PromptDialog;
import com.reveal.widget.RevealBackgroundView;
import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.launcher.setting.ColorViewManager;
import com.zentelin.iphone.launcher.setting.ColorViewToast;
import com.zentelin.iphone.launcher.notificationbadge.ShowBadgeListenerService;
import com.zentelin.iphone.launcher.notificationbadge.badge.PackageKey;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.SimpleDropDownAdapter.DropDownItem;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.GestureActionUtil;
import com.zentelin.iphone.launcher.util.SystemUIUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;

/** The home screen. */
public class Launcher extends Activity implements View.OnClickListener, LauncherModel.Callbacks {
    static final String TAG = "Launcher";

    /**
     * Holds the locale, mcc and mnc, in the order writeConfiguration writes them.
     */
    private static final String LOCALE_CONFIGURATION_FILE = "launcher.preferences";
    private static final int RESTORE_SCREEN_ORIENTATION_DELAY = 500;

    /**
     * Null until the background read has finished; checkForLocaleChange then compares against it.
     */
    static LocaleConfiguration sLocaleConfiguration = null;

    /** Sent by LauncherService when the torch could not open the camera. */
    static final String CHECK_CAMERA_ACTION = "com.zentelin.iphone.launcher.CHECK_ACMERA_ACTION";

    /** The drawer's transition and colours, as the settings last said. */
    static boolean isCircle;
    static boolean ALL_APPS_PULL_UP;
    static boolean DRAWER_NIGHT_MODE;

    /**
     * Must differ from the edit-mode request codes, because onActivityResult offers every result
     * to onEditModeResult first.
     */
    static final int REQUEST_HIDE_APPS = 1001;
    static final int REQUEST_UNLOCK_HIDDEN_APPS = 1101;
    /**
     * In ms; used by every state change, slide, turn and fade here.
     */
    private static final int STATE_ANIMATION_DURATION = 300;

    enum State { WORKSPACE, APPS_CUSTOMIZE }
    /**
     * Starts on the desktop; showAllApps and showWorkspace each act only from the other state.
     */
    State mState = State.WORKSPACE;
    /**
     * Non-null only while a state change runs; cancelStateAnimation and the shown callbacks clear
     * it.
     */
    private AnimatorSet mStateAnimation;

    Workspace mWorkspace;
    Hotseat mHotseat;
    /** The gestures dialog of the item last long-pressed. */
    DockGesturesInfo dockGesturesInfo;
    DragLayer mDragLayer;
    AppsCustomizeTabHost mAppsCustomizeTabHost;
    AppsCustomizePagedView mAppsCustomizeContent;
    SearchDropTargetBar mSearchDropTargetBar;
    ViewGroup mOverviewPanel;
    private View mAllAppsButton;
    public BillingManager mBillingManager;
    /** The apps the drawer shows now, in its order. */
    ArrayList<AppInfo> mDrawerShowApps = new ArrayList<AppInfo>();
    private TNineAppSearch mT9Search;
    LauncherModel mModel;
    IconCache mIconCache;
    /**
     * Created during activity construction on the main thread, so its posts run on the main
     * thread.
     */
    final Handler mHandler = new Handler();

    /**
     * True until the first onResume, so model callbacks that come before it wait.
     */
    private boolean mPaused = true;
    /**
     * Run and cleared in onResume, in the order they were queued.
     */
    private final ArrayList<Runnable> mBindOnResumeCallbacks = new ArrayList<Runnable>();

    WidgetsModel mWidgetsModel;
    ArrayList<Object> mWidgetsAndShortcuts;
    /**
     * Kept as single instances, so waitUntilResume can find and drop an equal queued copy.
     */
    private final Runnable mBindWidgetModelRunnable = new BindWidgetsModelRunnable(this);
    private final Runnable mBindPackagesUpdatedRunnable = new BindPackagesUpdatedRunnable(this);
    private final BroadcastReceiver mKKWidgetReceiver = new LauncherKKWidgetHost.UpdateReceiver(this);
    View mEditModePanel;
    EditModePagedView mEditModePagedView;
    DragController mDragController;
    LauncherAppWidgetHost mAppWidgetHost;
    LauncherWallpapers mLauncherWallpapers;

    /** The launcher's own status bar, shown while the setting hides the system one. */
    private View mStatusBarClone;
    View statusBarWifiImage;
    View statusBarSoundImage;
    ImageView statusBarPhoneImage;
    private ImageView mStatusBarBatteryImage;
    private TextView mStatusBarBatteryText;
    int phoneLevel;
    int levelBattery;
    boolean isBatteryCharging;
    boolean isShowStatusBarClone;
    private final BroadcastReceiver mWifiReceiver = new WifiStateReceiver(this);
    private final BroadcastReceiver mBatteryReceiver = new BatteryStateReceiver(this);
    private final BroadcastReceiver mRingerReceiver = new RingerModeReceiver(this);
    private PhoneStateListener mSignalListener;
    private final BroadcastReceiver mTimeReceiver = new SearchBarTimeReceiver(this);

    /** Sent when the eye-protection settings change; the screen coming on checks them too. */
    static final String ACTION_EYE_PROTECTION = "com.zentelin.iphone.launcher.ACTION_EYE_PROTECTION";
    /**
     * After a broadcast at most one of these two is set; EyeProtectionReceiver clears the other.
     */
    ColorViewManager mManager;
    ColorViewToast mEyeViewToast;
    private final BroadcastReceiver mEyeProtectionReceiver = new EyeProtectionReceiver(this);

    /** The view that slides down by moveY px and stays there. */
    View mLauncherView;
    /**
     * The target offset of the last slide.
     */
    int moveY;
    /**
     * While true, further moveLauncherView calls do nothing.
     */
    boolean mLauncherViewMoving;

    /** The locale, mcc and mnc the labels were last loaded for. */
    static class LocaleConfiguration {
        String locale;
        /**
         * -1 until a value is read or set.
         */
        int mcc = -1;
        int mnc = -1;

        LocaleConfiguration() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance();
        // The model the launcher binds to; from here it reports to this activity.
        mModel = app.setLauncher(this);
        mIconCache = app.getIconCache();
        mBillingManager = new BillingManager();
        mDragController = new DragController();
        mAppWidgetHost = new LauncherAppWidgetHost(this);
        // Listens from creation until onDestroy.
        mAppWidgetHost.startListening();
        mLauncherWallpapers = new LauncherWallpapers(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Remembered so that onResume can tell a theme change and restart.
        mThemeAtStart = SettingData.getThemePackageName(this);
        // The restart dialogs left these flags for this start.
        if (mSharedPrefs.getBoolean("load_allApps_fail", false)) {
            mIconCache.flush();
        }

        // Runs before the loader, so a changed locale flushes the cached labels first. On the
        // first launch the saved values are only read in the background here.
        checkForLocaleChange();
        // The drawer flags are read before the views are built.
        readDrawerSettings(this);
        setContentView(R.layout.launcher);
        setupViews();

        // Started only after setupViews, since its callbacks bind into those views.
        mModel.startLoader();
        mHandler.post(new SaveCurrentVersionRunnable(this));
        registerReceiver(mKKWidgetReceiver, LauncherKKWidgetHost.getUpdateFilter());
        // Needs the inflated layout. It registers the wifi, battery and ringer receivers and the
        // signal listener that onDestroy removes.
        initStatusBarClone();
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mTimeReceiver, timeFilter);
        IntentFilter eyeFilter = new IntentFilter(ACTION_EYE_PROTECTION);
        eyeFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mEyeProtectionReceiver, eyeFilter);
        startLauncherService();
        registerBadgeListener();
        // true: reads the phone and SMS apps and starts the unread observers once.
        firstIsUnreadNotification(true);
        // A start sent by a torch that failed shows its toast.
        checkCamera(getIntent());
        registerActionReceiver();

        // On the first run the quick setting asks for the first choices.
        if (SettingData.getIsFirstRunQuickSetting(this)) {
            // Cleared before the screen starts, so the quick setting opens on one launch only.
            SettingData.setIsFirstRunQuickSetting(this, false);
            startActivity(new Intent(this, QuickSettingActivity.class));
            showTeachingView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every receiver registered in onCreate is unregistered below; a new receiver needs both.
        mEditModePagedView.destroy();
        mAppWidgetHost.stopListening();
        unregisterReceiver(mKKWidgetReceiver);
        unregisterReceiver(mWifiReceiver);
        unregisterReceiver(mBatteryReceiver);
        unregisterReceiver(mRingerReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mSignalListener,
                PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(mTimeReceiver);
        unregisterReceiver(mEyeProtectionReceiver);
        unregisterReceiver(mActionReceiver);
        ShowBadgeListenerService.removeNotificationsChangedListener();
        // Null when no observer was registered.
        if (mUnreadObserver != null) {
            getContentResolver().unregisterContentObserver(mUnreadObserver);
        }
    }

    // ---- notification badges ----

    /** The "pkg;class;" apps whose icons show the missed calls and the unread SMS (chosen, then default). */
    public static String phone_icon_name = "";
    /**
     * Each name ends with ';', e.g. "com.a;com.a.Main;"; the empty string means none chosen.
     */
    public static String phone_icon_name_default = "";
    public static String sms_icon_name = "";
    public static String sms_icon_name_default = "";

    /** The keys of the notifications each badged app shows now, by package. */
    final HashMap<String, HashSet<String>> mBadgeNotifications = new HashMap<String, HashSet<String>>();
    int mMissedCallCount;
    int mUnreadSmsCount;
    /**
     * Registered at most once, on the first call with true.
     */
    private ContentObserver mUnreadObserver;

    /** Makes the badge listener report to this launcher, and asks the system to bind it again if it may. */
    public void registerBadgeListener() {
        ShowBadgeListenerService.setNotificationsChangedListener(new BadgeListener(this));
        // requestRebind exists from API 24, and it is asked for only when the user has enabled the
        // listener.
        if (Build.VERSION.SDK_INT >= 24 && SystemUIUtils.isNotificationListenerServiceEnabled(this)) {
            NotificationListenerService.requestRebind(new ComponentName(this, ShowBadgeListenerService.class));
        }
    }

    /**
     * Counts the missed calls and unread SMS again and shows them on the phone and SMS icons; the
     * first time it also reads which apps those are and follows the call log and the SMS inbox.
     */
    void firstIsUnreadNotification(boolean first) {
        if (first) {
            phone_icon_name = SettingData.getNotificationAppsPkg(this, "pref_more_missed_call_count_string");
            phone_icon_name_default = SettingData.getNotificationDockDefaultPhoneCom(this);
            sms_icon_name = SettingData.getNotificationAppsPkg(this, "pref_more_unread_sms_count_string");
            sms_icon_name_default = SettingData.getNotificationDockDefaultMessageCom(this);
            // Later calls with true only read the app names again; the observers are not
            // registered twice.
            if (mUnreadObserver == null) {
                mUnreadObserver = new UnreadObserver(this);
                // true also watches the descendant URIs, so a change to a single call or message
                // triggers a count.
                getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mUnreadObserver);
                getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mUnreadObserver);
            }
        }
        // Missed calls still marked as new; with the setting off the count is 0 and nothing is
        // queried.
        mMissedCallCount = SettingData.getNotificationEnableMissedCall(this) ? countRows(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}) : 0;
        // Only unread messages in the inbox are counted.
        mUnreadSmsCount = SettingData.getNotificationEnableUnreadSMS(this)
                ? countRows(Uri.parse("content://sms/inbox"), "read=?", new String[] {"0"}) : 0;
        // "com.a;com.a.Main;" splits into two parts and becomes "com.a/com.a.Main". An empty name
        // gives one part and is skipped.
        for (String app : new String[] {phoneComponent(), smsComponent()}) {
            String[] parts = app.split(";");
            if (parts.length >= 2) {
                updateAppBadge(this, parts[0] + "/" + parts[1]);
            }
        }
    }

    private int countRows(Uri uri, String selection, String[] args) {
        // The _id projection keeps the cursor small; try-with-resources closes it, even on an
        // early return.
        try (Cursor cursor = getContentResolver().query(uri, new String[] {"_id"}, selection, args, null)) {
            // A null cursor counts as 0.
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            // No call log or SMS provider, or no permission to read it: no count.
            return 0;
        }
    }

    private static String phoneComponent() {
        // The user's choice wins; an empty one falls back to the default.
        return phone_icon_name.isEmpty() ? phone_icon_name_default : phone_icon_name;
    }

    private static String smsComponent() {
        return sms_icon_name.isEmpty() ? sms_icon_name_default : sms_icon_name;
    }

    /** The count {@code cn}'s icon shows: missed calls, unread SMS, or its notifications while it is badged. */
    int getBadgeCount(ComponentName cn) {
        if (cn == null) {
            return 0;
        }
        // Built in the same "pkg;class;" form as the stored names, trailing ';' included, so
        // equals can match.
        String com = cn.getPackageName() + ";" + cn.getClassName() + ";";
        // Phone and SMS icons show their counts only while their setting is on; otherwise they
        // fall through to the notification count.
        if (com.equals(phoneComponent()) && SettingData.getNotificationEnableMissedCall(this)) {
            return mMissedCallCount;
        }
        if (com.equals(smsComponent()) && SettingData.getNotificationEnableUnreadSMS(this)) {
            return mUnreadSmsCount;
        }
        // A package with no posted notifications gives 0 without the settings being read.
        HashSet<String> keys = mBadgeNotifications.get(cn.getPackageName());
        if (keys == null) {
            return 0;
        }
        // Notification counts show only for packages in the ';'-separated badge list.
        for (String pkg : SettingData.getShowBadgeApps(this).split(";")) {
            if (pkg.equals(cn.getPackageName())) {
                // Counts distinct notification keys, so the same notification posted twice counts
                // once.
                return keys.size();
            }
        }
        return 0;
    }

    /** A notification of a badged app was posted or removed: its icons show the new count. */
    void onBadgeNotification(PackageKey key, boolean posted) {
        // A set per package, so a repeated post of the same key does not raise the count.
        HashSet<String> keys = mBadgeNotifications.get(key.mPackageName);
        if (posted) {
            if (keys == null) {
                keys = new HashSet<String>();
                mBadgeNotifications.put(key.mPackageName, keys);
            }
            keys.add(key.mNotificationKey);
        } else if (keys != null) {
            // A removal for an unknown package changes nothing, but the icons are still refreshed.
            keys.remove(key.mNotificationKey);
        }
        // Every activity of the package is refreshed, since the count is kept per package.
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            if (app.componentName.getPackageName().equals(key.mPackageName)) {
                updateAppBadge(this, app.componentName.flattenToString());
            }
        }
    }

    /** Shows the badge of the app {@code flattenedComponentName} on its desktop and drawer icons. */
    static void updateAppBadge(Launcher launcher, String flattenedComponentName) {
        // Takes the "pkg/class" form; a null or unparsable name returns early.
        ComponentName cn = flattenedComponentName == null ? null
                : ComponentName.unflattenFromString(flattenedComponentName);
        // Nothing is updated before the desktop views exist.
        if (cn == null || launcher.mWorkspace == null) {
            return;
        }
        int count = launcher.getBadgeCount(cn);
        for (View view : launcher.mWorkspace.getAllItemViews()) {
            Object tag = view.getTag();
            // Only shortcut icons whose intent names this exact component.
            if (view instanceof BubbleTextView && tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null
                    && cn.equals(((ShortcutInfo) tag).intent.getComponent())) {
                ((BubbleTextView) view).setBadgeCount(count);
            }
        }
        // The drawer icons get the same count as the desktop ones.
        for (ItemInfo item : launcher.mAppsCustomizeContent.getShownItems()) {
            if (item instanceof AppInfo && cn.equals(((AppInfo) item).componentName)) {
                View icon = launcher.mAppsCustomizeContent.getViewForItem(item);
                if (icon instanceof PagedViewIcon) {
                    ((PagedViewIcon) icon).setBadgeCount(count);
                }
            }
        }
    }

    /** Passes the badge listener's news to the launcher. */
    private static final class BadgeListener implements ShowBadgeListenerService.NotificationsChangedListener {
        private final Launcher mLauncher;

        BadgeListener(Launcher launcher) {
            mLauncher = launcher;
        }

        public void onNotificationPosted(PackageKey pk) {
            mLauncher.onBadgeNotification(pk, true);
        }

        public void onNotificationRemoved(PackageKey pk) {
            mLauncher.onBadgeNotification(pk, false);
        }
    }

    /** Counts again when the call log or the SMS inbox changes. */
    private static final class UnreadObserver extends ContentObserver {
        private final Launcher mLauncher;

        UnreadObserver(Launcher launcher) {
            // onChange runs on the main thread, through the launcher's handler.
            super(launcher.mHandler);
            mLauncher = launcher;
        }

        @Override
        public void onChange(boolean selfChange) {
            mLauncher.firstIsUnreadNotification(false);
        }
    }

    // ---- the status-bar clone ----

    /** Finds the clone's icons and makes them follow the device. */
    private void initStatusBarClone() {
        mStatusBarClone = findViewById(R.id.status_bar_clone);
        statusBarWifiImage = findViewById(R.id.status_bar_wifi);
        statusBarSoundImage = findViewById(R.id.status_bar_sound);
        statusBarPhoneImage = (ImageView) findViewById(R.id.status_bar_phone);
        mStatusBarBatteryImage = (ImageView) findViewById(R.id.status_bar_battery);
        mStatusBarBatteryText = (TextView) findViewById(R.id.status_bar_battery_text);
        IntentFilter wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiReceiver, wifiFilter);
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(mRingerReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Kept in a field so that onDestroy can stop it with LISTEN_NONE.
        mSignalListener = new SignalStrengthListener(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mSignalListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /** Hides the system status bar and shows the clone in its place. */
    void hideNotificationBar() {
        // Replaces every other system UI flag with FULLSCREEN alone.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setStatusBarCloneVisibility(true);
    }

    void setStatusBarCloneVisibility(boolean visible) {
        mStatusBarClone.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void updateBatteryView() {
        // The same level drives both the text and the level-list image below.
        mStatusBarBatteryText.setText(getString(R.string.status_bar_battery_level, levelBattery));
        mStatusBarBatteryImage.setImageResource(
                isBatteryCharging ? R.drawable.stat_sys_battery_charge : R.drawable.stat_sys_battery);
        mStatusBarBatteryImage.setImageLevel(levelBattery);
    }

    /** Refreshes the clock of the search bar. */
    void updateSearchTime() {
        mSearchDropTargetBar.updateSearchTime();
    }

    // ---- eye protection ----

    /** Takes the overlay away once eye protection or its timing is off. */
    void updateEyeProtection(Context context) {
        // While both settings are on the overlay stays; otherwise whichever kind is present is
        // removed.
        if (SettingData.getEyeProtection(context) && SettingData.getProtectionTimeing(context)) {
            return;
        }
        if (mManager != null) {
            mManager.removeView();
        }
        if (mEyeViewToast != null) {
            mEyeViewToast.removeView();
        }
    }

    // ---- view animations ----

    /** Slides the launcher view down by {@code y} px; it stays there once the slide ends. */
    void moveLauncherView(int y) {
        // Once a slide has set the flag, new slides are ignored while it stays set.
        if (mLauncherViewMoving) {
            return;
        }
        mLauncherViewMoving = true;
        // The slide starts from the current top margin: a view at margin 20 moving to 100 slides
        // 80 px.
        int from = ((FrameLayout.LayoutParams) mLauncherView.getLayoutParams()).topMargin;
        moveY = y;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, y - from);
        animation.setDuration(STATE_ANIMATION_DURATION);
        animation.setAnimationListener(new LauncherViewMoveListener(this));
        mLauncherView.startAnimation(animation);
    }

    /** At the end of the slide, lays the launcher view out at its new place. */
    private static final class LauncherViewMoveListener implements Animation.AnimationListener {
        private final Launcher mLauncher;

        LauncherViewMoveListener(Launcher launcher) {
            mLauncher = launcher;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            mLauncher.mLauncherView.post(new LauncherLayoutRunnable(mLauncher));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Turns {@code view} to {@code degrees} on a hardware layer, dropped when the turn ends. */
    void rotateView(View view, float degrees) {
        // A hardware layer for the turn, only from Jelly Bean; the listener drops it at the end.
        if (Utilities.ATLEAST_JB) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // A single value animates from the view's current rotation to degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", degrees);
        animator.setDuration(STATE_ANIMATION_DURATION);
        animator.addListener(new RotateViewListener(this, view));
        animator.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkCamera(intent);
    }

    /** The notification toolbar's torch could not open the camera: say so. */
    private void checkCamera(Intent intent) {
        // A null action never matches.
        if (CHECK_CAMERA_ACTION.equals(intent.getAction())) {
            Toast.makeText(this, R.string.torch_camera_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the LauncherService parts the settings turn on: the notification toolbar (operation 100),
     * the floating sidebar and keep-alive (commands 300 and 200, in the intent's flags word).
     */
    private void startLauncherService() {
        if (SettingData.getNotificationToolbar(this)) {
            startService(new Intent(this, LauncherService.class)
                    .setAction("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR")
                    .putExtra("extra_tools_notify_operation", 100));
        }
        if (SettingData.getSidebar(this)) {
            startService(new Intent(this, LauncherService.class)
                    .setAction("com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR").setFlags(300));
        }
        if (SettingData.getNotBeKill(this)) {
            startService(new Intent(this, LauncherService.class)
                    .setAction("com.zentelin.iphone.launcher.LauncherService.ACTION_NOT_BE_KILL").setFlags(200));
        }
    }

    private void setupViews() {
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        // The drag layer is the view that moveLauncherView slides.
        mLauncherView = mDragLayer;
        mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace);
        mWorkspace.setup(this);
        mHotseat = (Hotseat) mDragLayer.findViewById(R.id.hotseat);
        // The dock is set up before the workspace is given it.
        mHotseat.setup(this);
        mWorkspace.setHotseat(mHotseat);
        mDragLayer.setup(this);
        mSearchDropTargetBar = (SearchDropTargetBar) mDragLayer.findViewById(R.id.search_drop_target_bar);
        mAllAppsButton = mDragLayer.findViewById(R.id.all_apps_button);
        mAllAppsButton.setOnClickListener(this);
        // Inflated against the drag layer for its layout params, then added on top of the desktop.
        mAppsCustomizeTabHost = (AppsCustomizeTabHost) getLayoutInflater().inflate(R.layout.apps_customize_pane,
                mDragLayer, false);
        mAppsCustomizeContent = (AppsCustomizePagedView) mAppsCustomizeTabHost
                .findViewById(R.id.apps_customize_pane_content);
        mDragLayer.addView(mAppsCustomizeTabHost);
        mWorkspace.setOnLongClickListener(this::onWorkspaceLongClick);
        mDragController.addDropTarget(mWorkspace);
        mEditModePanel = getLayoutInflater().inflate(R.layout.edit_mode_panel, mDragLayer, false);
        mEditModePagedView = (EditModePagedView) mEditModePanel.findViewById(R.id.edit_mode_content);
        mEditModePagedView.setup(this, mDragController);
        // Each tab's tag is its content type as a number string; onEditModeTab parses it.
        for (int id : new int[] {R.id.edit_mode_tab_tools, R.id.edit_mode_tab_apps, R.id.edit_mode_tab_widgets,
                R.id.edit_mode_tab_wallpapers}) {
            mEditModePanel.findViewById(id).setOnClickListener(this::onEditModeTab);
        }
        mEditModePanel.findViewById(R.id.edit_mode_done).setOnClickListener(v -> hideEditMode());
        // Added last, so it draws above the drawer.
        mDragLayer.addView(mEditModePanel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the queued callbacks run, so the checks in waitUntilResume no longer hold
        // them back.
        mPaused = false;
        // The search bar's style screen saves its choices when it pauses.
        refreshKKWidgets(8081);
        isShowStatusBarClone = SettingData.getHideNotificationBar(this);
        if (isShowStatusBarClone) {
            // Runs on a later turn of the main thread, after onResume returns.
            mHandler.post(new HideNotificationBarRunnable(this));
        } else if (mStatusBarClone.getVisibility() == View.VISIBLE) {
            // The hiding is undone only while the clone shows, so an ordinary resume leaves the
            // system UI flags alone.
            getWindow().getDecorView().setSystemUiVisibility(0);
            GestureActionUtil.setFullScreen(this, false);
            setStatusBarCloneVisibility(false);
        }
        // Cleared before the settings screen starts, so it opens once per request; a device
        // without it only logs.
        if (mBatterySaverRequested) {
            mBatterySaverRequested = false;
            try {
                startActivity(new Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS));
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no battery saver screen", e);
            }
        }
        // A new theme is taken by a restart.
        if (!TextUtils.equals(mThemeAtStart, SettingData.getThemePackageName(this))) {
            // Updated first, so another resume before the restart does not post a second kill.
            mThemeAtStart = SettingData.getThemePackageName(this);
            // The process is killed 500 ms later.
            restartLauncher(500);
        }
        // Run the model callbacks that came while the launcher was paused.
        ArrayList<Runnable> callbacks = new ArrayList<Runnable>(mBindOnResumeCallbacks);
        // The copy is run, so a callback that queues again lands in the next resume's list rather
        // than in this loop.
        mBindOnResumeCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    /**
     * While the launcher is paused, keeps {@code run} to be run on resume and returns true; a
     * runnable equal to it that waits already is dropped first when {@code deletePreviousRunnables}.
     */
    private boolean waitUntilResume(Runnable run, boolean deletePreviousRunnables) {
        if (mPaused) {
            if (deletePreviousRunnables) {
                // Each remove drops one equal entry, so the loop drops them all.
                while (mBindOnResumeCallbacks.remove(run)) {
                }
            }
            // Added at the end, so it runs after the older callbacks.
            mBindOnResumeCallbacks.add(run);
            return true;
        }
        return false;
    }

    private boolean waitUntilResume(Runnable run) {
        return waitUntilResume(run, false);
    }

    // ---- locale ----

    void checkForLocaleChange() {
        if (sLocaleConfiguration == null) {
            // Read the saved configuration in the background; onPostExecute comes back here.
            new LocaleConfigurationReadTask(this).execute();
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        String locale = configuration.locale.toString();
        LocaleConfiguration localeConfiguration = sLocaleConfiguration;
        // A change of any of the three counts. A missing file leaves locale null, so the first
        // check always counts as a change.
        boolean localeChanged = !locale.equals(localeConfiguration.locale)
                || configuration.mcc != localeConfiguration.mcc || configuration.mnc != localeConfiguration.mnc;
        if (localeChanged) {
            localeConfiguration.locale = locale;
            localeConfiguration.mcc = configuration.mcc;
            localeConfiguration.mnc = configuration.mnc;
            // The cached labels are in the old language: load them again.
            mIconCache.flush();
            // Written on its own thread, off the main thread.
            new LocaleConfigurationWriteThread(this, "WriteLocaleConfiguration", localeConfiguration).start();
        }
    }

    static void readConfiguration(Context context, LocaleConfiguration configuration) {
        try (DataInputStream in = new DataInputStream(context.openFileInput(LOCALE_CONFIGURATION_FILE))) {
            // Read in the same order writeConfiguration writes: the UTF locale, then mcc, then
            // mnc.
            configuration.locale = in.readUTF();
            configuration.mcc = in.readInt();
            configuration.mnc = in.readInt();
        } catch (FileNotFoundException e) {
            // Nothing saved yet.
        } catch (IOException e) {
            Log.w(TAG, "reading " + LOCALE_CONFIGURATION_FILE, e);
        }
    }

    static void writeConfiguration(Context context, LocaleConfiguration configuration) {
        try (DataOutputStream out = new DataOutputStream(
                context.openFileOutput(LOCALE_CONFIGURATION_FILE, MODE_PRIVATE))) {
            // Written in the order readConfiguration reads.
            out.writeUTF(configuration.locale);
            out.writeInt(configuration.mcc);
            out.writeInt(configuration.mnc);
            out.flush();
        } catch (IOException e) {
            // A failed write deletes the file, so no partial file is read; the next check then
            // sees a change.
            context.getFileStreamPath(LOCALE_CONFIGURATION_FILE).delete();
        }
    }

    // ---- screen orientation ----

    public void lockScreenOrientation() {
        // Locks to the orientation in use now; anything but landscape counts as portrait.
        setRequestedOrientation(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void unlockScreenOrientation(boolean immediate) {
        if (immediate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            mHandler.postDelayed(new UnlockScreenOrientationRunnable(this), RESTORE_SCREEN_ORIENTATION_DELAY);
        }
    }

    // ---- icons ----

    View createShortcut(ShortcutInfo info) {
        // Inflated against the current page for its layout params; it is not attached here.
        BubbleTextView favorite = (BubbleTextView) getLayoutInflater().inflate(R.layout.application,
                (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage()), false);
        favorite.applyFromShortcutInfo(info, mIconCache);
        // The desktop icon size chosen in the quick setting, in percent.
        int size = Utilities.getIconSize(this) * SettingData.getDesktopIconScale(this) / 100;
        // Index 1 is the top drawable, the icon above the label.
        Drawable icon = favorite.getCompoundDrawables()[1];
        // The scale is a percent: a 96 px icon at 75 gives 72 px. Integer division rounds down.
        icon.setBounds(0, 0, size, size);
        // Setting the drawables again applies the new bounds.
        favorite.setCompoundDrawables(null, icon, null, null);
        // A shortcut with no intent shows a count of 0.
        favorite.setBadgeCount(getBadgeCount(info.intent == null ? null : info.intent.getComponent()));
        favorite.setOnClickListener(this);
        return favorite;
    }

    @Override
    public void onClick(View v) {
        // Checked before the tag is looked at.
        if (v == mAllAppsButton) {
            showAllApps(true, false);
            return;
        }
        Object tag = v.getTag();
        // Folders open here, before any intent is looked at.
        if (tag instanceof FolderInfo) {
            openFolder((FolderInfo) tag);
            return;
        }
        Intent intent = tag instanceof ShortcutInfo ? ((ShortcutInfo) tag).intent : null;
        // The launcher's own actions are told apart by the host of the intent's data URI.
        String host = intent != null && intent.getData() != null ? intent.getData().getHost() : null;
        // Edit mode also needs the intent aimed at this package; the other hosts match from any
        // package.
        if ("t9_search".equals(host)) {
            // The toolbox's T9 search shortcut opens the panel here.
            showT9Search();
        } else if ("launcher_edit_mode".equals(host) && getPackageName().equals(intent.getPackage())) {
            // The launcher's own "edit mode" shortcut (toolbox, launcher shortcuts).
            showEditMode();
        } else if ("quick_setting".equals(host)) {
            // The quick setting is opened from its shortcut as well as on the first run.
            startActivity(new Intent(this, QuickSettingActivity.class));
        } else if ("hide_app".equals(host)) {
            // The drawer menu's hide-apps item: behind the unlock pattern when one is set.
            mAppsCustomizeTabHost.onDropDownItemClick(new DropDownItem(303, "", 0));
        } else if (tag instanceof ShortcutInfo) {
            // Anything else is started as an ordinary activity.
            startActivitySafely(v, ((ShortcutInfo) tag).intent, tag);
        }
    }

    /** Opens a folder of the desktop or the drawer: its apps in a window; a tap on one acts as on the desktop. */
    void openFolder(FolderInfo info) {
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(LauncherModel.CELL_COUNT_X);
        AlertDialog folder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(info.title).setView(grid).create();
        // Three quarters of the screen width is shared by the columns. At 1080 px and 4 columns,
        // each cell is 202 px.
        int cellWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4 / LauncherModel.CELL_COUNT_X;
        for (ShortcutInfo item : info.contents) {
            BubbleTextView icon = (BubbleTextView) getLayoutInflater().inflate(R.layout.application, grid, false);
            icon.applyFromShortcutInfo(item, mIconCache);
            icon.setOnClickListener(view -> {
                // The dialog is dismissed before the tap is handled as on the desktop.
                folder.dismiss();
                onClick(view);
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            grid.addView(icon, lp);
        }
        folder.show();
    }

    boolean startActivitySafely(View v, Intent intent, Object tag) {
        try {
            // NEW_TASK is added to the caller's own intent, which keeps the flag afterwards.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing app or a refused permission shows a toast and returns false instead of
            // throwing.
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
            return false;
        }
    }

    // ---- search ----

    /** Opens the search: the web search of the device. */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData,
            boolean globalSearch) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // A null query is sent as an empty one.
        intent.putExtra(SearchManager.QUERY, initialQuery == null ? "" : initialQuery);
        startActivitySafely(null, intent, "startSearch");
    }

    /** Opens the T9 search panel over the desktop. */
    void showT9Search() {
        // Only one panel at a time; a call while it is shown does nothing.
        if (mT9Search == null) {
            mT9Search = (TNineAppSearch) getLayoutInflater().inflate(R.layout.tnine_search, mDragLayer, false);
            mDragLayer.addView(mT9Search);
        }
    }

    public void hideT9Search() {
        if (mT9Search != null) {
            mDragLayer.removeView(mT9Search);
            mT9Search = null;
        }
    }

    /** The launcher has no search page of its own yet, so there are no recent apps to put on it. */
    public void setRecentAppsToSearchPage() {
    }

    // ---- the launcher's own widgets ----

    void showOutOfSpaceMessage(boolean isHotseatLayout) {
        Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates and stores the built-in widget of {@code pending} at {@code cellXY} on the given
     * desktop page; {-1, -1} takes the first free area of its span.
     */
    public boolean addKKWidgetFromDrop(PendingAddKKWidgetInfo pending, long container, long screenId,
            int[] cellXY, int[] spanXY) {
        // Only desktop pages take these widgets; the dock and a negative screen id are refused.
        if (container != ItemInfo.CONTAINER_DESKTOP || screenId < 0) {
            return false;
        }
        CellLayout layout = mWorkspace.ensureScreen(screenId);
        // Copied, so the caller's array is not overwritten with the found cell.
        int[] cell = new int[] {cellXY[0], cellXY[1]};
        // A free area is searched for only when either coordinate is negative; a given cell is
        // used as it is.
        if ((cell[0] < 0 || cell[1] < 0) && !layout.findCellForSpan(cell, spanXY[0], spanXY[1])) {
            showOutOfSpaceMessage(false);
            return false;
        }
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(pending.info.appWidgetId,
                ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET);
        info.spanX = spanXY[0];
        info.spanY = spanXY[1];
        // The row is stored before the view is made from the info.
        LauncherModel.addItemToDatabase(this, info, container, screenId, cell[0], cell[1]);
        // The background list is shared across threads, so it is changed under its own lock.
        synchronized (LauncherModel.sBgWorkspaceItems) {
            LauncherModel.sBgWorkspaceItems.add(info);
        }
        mWorkspace.addInScreen(LauncherKKWidgetHost.createView(this, info), container, screenId, cell[0], cell[1],
                info.spanX, info.spanY);
        return true;
    }

    /** Builds the views of the built-in widgets of kind {@code appWidgetId} again from their settings. */
    void refreshKKWidgets(int appWidgetId) {
        for (View view : mWorkspace.getAllItemViews()) {
            Object tag = view.getTag();
            // Only built-in widget views of this kind are rebuilt; other views keep theirs.
            if (view instanceof LauncherKKWidgetHostView && tag instanceof LauncherAppWidgetInfo
                    && ((LauncherAppWidgetInfo) tag).appWidgetId == appWidgetId) {
                CellLayout layout = mWorkspace.getParentCellLayoutForView(view);
                // The index, params and id are taken before the removal and reused, so the new
                // view keeps the old one's place and drawing order.
                int index = layout.indexOfChild(view);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
                layout.removeView(view);
                View widget = LauncherKKWidgetHost.createView(this, (LauncherAppWidgetInfo) tag);
                // The new view needs the long-press listener again.
                widget.setOnLongClickListener(mWorkspace::onItemLongClick);
                layout.addViewToCellLayout(widget, index, view.getId(), lp);
            }
        }
    }


    // ---- edit mode ----

    static final int REQUEST_CREATE_SHORTCUT = 1;
    /**
     * Results for these codes are handled by onEditModeResult before the other codes.
     */
    static final int REQUEST_CREATE_APPWIDGET = 5;
    static final int REQUEST_PICK_SHORTCUT = 7;
    static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_PICK_WALLPAPER = 10;
    static final int REQUEST_FOLDER_APPS = 35;
    static final int REQUEST_SUPER_FOLDER_APPS = 36;
    static final int REQUEST_PRIVATE_FOLDER_APPS = 69;

    /** Shows the edit-mode panel under the desktop: its tools, apps, widgets and wallpapers tabs. */
    void showEditMode() {
        // Already showing: the app list is not passed again.
        if (mEditModePanel.getVisibility() == View.VISIBLE) {
            return;
        }
        // The panel gets the app list as it is at each opening.
        mEditModePagedView.setApps(mModel.mBgAllAppsList.data);
        mEditModePanel.setVisibility(View.VISIBLE);
        mEditModePanel.bringToFront();
    }

    /** Hides the panel; the desktop stays as the panel left it. */
    void hideEditMode() {
        mEditModePanel.setVisibility(View.GONE);
    }

    boolean isEditModeVisible() {
        return mEditModePanel.getVisibility() == View.VISIBLE;
    }

    private void onEditModeTab(View tab) {
        // The tag must be a number string; any other tag throws NumberFormatException.
        mEditModePagedView.setContentType(Integer.parseInt((String) tab.getTag()));
    }

    private boolean onWorkspaceLongClick(View v) {
        showEditMode();
        return true;
    }

    /** This build has no Galaxy S theme. */
    static boolean isGalaxySTheme() {
        return false;
    }

    /** The cells a system widget takes at its default size. */
    static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return spanForSize(context, info.minWidth, info.minHeight);
    }

    static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        // A resize minimum of 0 means none, so the default size is used instead.
        return spanForSize(context, info.minResizeWidth > 0 ? info.minResizeWidth : info.minWidth,
                info.minResizeHeight > 0 ? info.minResizeHeight : info.minHeight);
    }

    private static int[] spanForSize(Context context, int width, int height) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen is split evenly into the grid, with at least 1 px per cell.
        float cellW = Math.max(1f, dm.widthPixels / (float) LauncherModel.CELL_COUNT_X);
        float cellH = Math.max(1f, dm.heightPixels / (float) LauncherModel.CELL_COUNT_Y);
        // Rounded up and kept between 1 and the grid size. With 270 px cells, a 250 px width takes
        // 1 cell and 300 px takes 2.
        int spanX = Math.max(1, Math.min(LauncherModel.CELL_COUNT_X, (int) Math.ceil(width / cellW)));
        int spanY = Math.max(1, Math.min(LauncherModel.CELL_COUNT_Y, (int) Math.ceil(height / cellH)));
        return new int[] {spanX, spanY};
    }

    /** This desktop has no dock with an all-apps button, so no shortcut holds its rank. */
    boolean isAllAppsShortcutRank(ShortcutInfo info) {
        return false;
    }

    boolean isHotseatLayout(View layout) {
        return layout == mHotseat.getCurLayout();
    }

    Hotseat getHotseat() {
        return mHotseat;
    }

    /** The dialog that edits the folder {@code v}. */
    EditItemInfo createEditItemInfo(View v, State state) {
        return new EditItemInfo(this, v);
    }

    CellLayout getCellLayout(long container, long screenId) {
        // Only desktop pages have a layout here; any other container gives null.
        return container == ItemInfo.CONTAINER_DESKTOP ? mWorkspace.getScreenWithId(screenId) : null;
    }

    int getCurrentWorkspaceScreen() {
        return mWorkspace.getCurrentPage();
    }

    LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    DragController getDragController() {
        return mDragController;
    }

    void lockScreenOrientation(boolean animate) {
        lockScreenOrientation();
    }

    void unlockScreenOrientation(boolean immediate, boolean animate) {
        unlockScreenOrientation(immediate);
    }

    /** This desktop has no spring-loaded state: it stays as it is after a drag. */
    void exitSpringLoadedDragMode() {
    }

    /** Creates, stores and shows a folder of {@code itemType} at the given cell of a desktop page. */
    FolderIcon addFolder(long screenId, int cellX, int cellY, CharSequence title, int itemType) {
        FolderInfo info = new FolderInfo();
        info.itemType = itemType;
        info.title = title;
        // The row is stored before the icon is made from the info.
        LauncherModel.addItemToDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, screenId, cellX, cellY);
        synchronized (LauncherModel.sBgWorkspaceItems) {
            LauncherModel.sBgWorkspaceItems.add(info);
        }
        FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, this, null, info);
        icon.setOnClickListener(this);
        mWorkspace.addInScreen(icon, ItemInfo.CONTAINER_DESKTOP, screenId, cellX, cellY, 1, 1);
        return icon;
    }

    /** Creates the empty "most used" folder, the one the desktop may have. */
    FolderIcon addMostUseFolder(CellLayout layout, long screenId, int cellX, int cellY) {
        FolderIcon icon = addFolder(screenId, cellX, cellY, getString(R.string.editmode_mostuse_folder_title),
                ItemInfo.ITEM_TYPE_FOLDER);
        // The folder's id is stored as the most-used folder's.
        SettingData.setMostUseFolderId(this, icon.getFolderInfo().id);
        return icon;
    }

    /** A folder of {@code items} on the first free cell of the page nearest the centre. */
    private FolderIcon addFolderOnCurrentPage(CharSequence title, int itemType, ArrayList<ShortcutInfo> items) {
        int page = mWorkspace.getPageNearestToCenterOfScreen();
        // -1 means no page is nearest the centre, so the page being scrolled to is used.
        CellLayout layout = (CellLayout) mWorkspace.getChildAt(page == -1 ? mWorkspace.getNextPage() : page);
        long screenId = mWorkspace.getIdForScreen(layout);
        int[] cell = new int[2];
        // A page with no id or no free cell shows the out-of-space toast, and no folder is made.
        if (screenId < 0 || !layout.getVacantCell(cell, 1)) {
            showOutOfSpaceMessage(false);
            return null;
        }
        FolderIcon icon = addFolder(screenId, cell[0], cell[1], title, itemType);
        for (ShortcutInfo item : items) {
            // The items go in, in list order, each into the next cell of the folder.
            icon.addItem(item);
        }
        return icon;
    }

    /** The toolbox: a folder of the launcher's own shortcuts. */
    void addToolboxFolder(ArrayList<ShortcutInfo> list) {
        addFolderOnCurrentPage(getString(R.string.tool_box_widget_title), ItemInfo.ITEM_TYPE_FOLDER, list);
    }

    /** The game-boost folder: the installed games, its id kept as the game folder's. */
    void addGameBoostFolder() {
        ArrayList<ShortcutInfo> games = new ArrayList<ShortcutInfo>();
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            try {
                android.content.pm.ApplicationInfo ai = getPackageManager()
                        .getApplicationInfo(app.componentName.getPackageName(), 0);
                // Only apps that declare themselves games are taken.
                if (ai.category == android.content.pm.ApplicationInfo.CATEGORY_GAME) {
                    games.add(app.makeShortcut());
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // Removed meanwhile.
            }
        }
        FolderIcon icon = addFolderOnCurrentPage(getString(R.string.editmode_gameboost_folder_title),
                ItemInfo.ITEM_TYPE_FOLDER, games);
        // Null when the page had no room; the stored game folder ids are then left as they were.
        if (icon != null) {
            SettingData.setFolderGameBoostKeyLong(this, new long[] {icon.getFolderInfo().id});
        }
    }

    private ArrayList<ShortcutInfo> shortcutsFor(ArrayList<ComponentName> components) {
        ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>();
        if (components != null) {
            for (ComponentName cn : components) {
                items.add(new ShortcutInfo(cn, mIconCache));
            }
        }
        return items;
    }

    /** Adds a shortcut of the app {@code intent} starts at the given cell, and stores it. */
    void completeAddApplication(Intent intent, long container, long screenId, int cellX, int cellY) {
        ComponentName cn = intent.getComponent();
        ShortcutInfo info = new ShortcutInfo(cn, mIconCache);
        // The drawer's copy is used when it lists the component; the last match wins.
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            if (app.componentName.equals(cn)) {
                info = app.makeShortcut();
            }
        }
        addShortcut(info, container, screenId, cellX, cellY);
    }

    private void addShortcut(ShortcutInfo info, long container, long screenId, int cellX, int cellY) {
        LauncherModel.addItemToDatabase(this, info, container, screenId, cellX, cellY);
        synchronized (LauncherModel.sBgWorkspaceItems) {
            LauncherModel.sBgWorkspaceItems.add(info);
        }
        mWorkspace.addInScreen(createShortcut(info), container, screenId, cellX, cellY, 1, 1);
    }

    /** Puts the launcher's own shortcut {@code intent} on the first free cell of the page shown. */
    public void addKKActionShortcut(CharSequence title, Intent intent) {
        long[] screenId = new long[1];
        int[] cell = vacantCellOnCurrentPage(1, 1, screenId);
        if (cell == null) {
            return;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
        info.title = title;
        info.intent = intent;
        info.setIcon(mIconCache.getDefaultIcon());
        addShortcut(info, ItemInfo.CONTAINER_DESKTOP, screenId[0], cell[0], cell[1]);
    }

    /** The system's widget picker; the picked widget comes back to onActivityResult. */
    void pickWidgetInLowSdk() {
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
    }

    /** The system's shortcut picker; the picked shortcut comes back to onActivityResult. */
    void pickActionInLowSdk() {
        Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY)
                .putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT))
                .putExtra(Intent.EXTRA_TITLE, getString(R.string.editmode_system_action));
        startActivityForResult(pick, REQUEST_PICK_SHORTCUT);
    }

    /** The system's wallpaper pickers. */
    void startWallpaper() {
        Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
        startActivityForResult(Intent.createChooser(pick, getString(R.string.select_wallpaper)),
                REQUEST_PICK_WALLPAPER);
    }

    LauncherWallpapers getLauncherWallpapers() {
        return mLauncherWallpapers;
    }

    /**
     * The first free area of the shown page, with the screen id put in screenId[0]. It is null
     * once the out-of-space toast has shown.
     */
    private int[] vacantCellOnCurrentPage(int spanX, int spanY, long[] screenId) {
        // The index of the current page is used as its screen id.
        screenId[0] = mWorkspace.getCurrentPage();
        int[] cell = new int[2];
        CellLayout layout = mWorkspace.ensureScreen(screenId[0]);
        if (!layout.findCellForSpan(cell, spanX, spanY)) {
            showOutOfSpaceMessage(false);
            return null;
        }
        return cell;
    }

    /** Places the system widget the picker returned. */
    private void completeAddAppWidget(int appWidgetId) {
        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (provider == null) {
            // A widget that no longer resolves gives its id back, so the host keeps no unused ids.
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        int[] span = getSpanForWidget(this, provider);
        long[] screenId = new long[1];
        int[] cell;
        if (isAddCustomWidget && addCustomWidgetCell != null) {
            // The custom widget goes to the cell its broadcast named.
            cell = addCustomWidgetCell;
            // The named cell is used once, so the next widget looks for a free cell.
            addCustomWidgetCell = null;
            screenId[0] = mAddCustomWidgetScreen;
        } else {
            cell = vacantCellOnCurrentPage(span[0], span[1], screenId);
        }
        if (cell == null) {
            // No room: the allocated id is given back.
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId, ItemInfo.ITEM_TYPE_APPWIDGET);
        info.spanX = span[0];
        info.spanY = span[1];
        LauncherModel.addItemToDatabase(this, info, ItemInfo.CONTAINER_DESKTOP, screenId[0], cell[0], cell[1]);
        synchronized (LauncherModel.sBgWorkspaceItems) {
            LauncherModel.sBgWorkspaceItems.add(info);
        }
        View view = mAppWidgetHost.createView(this, appWidgetId, provider);
        // The tag is how the info is found again from the view.
        view.setTag(info);
        mWorkspace.addInScreen(view, ItemInfo.CONTAINER_DESKTOP, screenId[0], cell[0], cell[1], span[0], span[1]);
    }

    /** Places the shortcut an app's shortcut screen returned. */
    private void completeAddShortcut(Intent data) {
        // A result without the shortcut intent adds nothing.
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return;
        }
        long[] screenId = new long[1];
        int[] cell = vacantCellOnCurrentPage(1, 1, screenId);
        if (cell == null) {
            return;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
        info.intent = intent;
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        android.graphics.Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // A result with no icon gets the default one.
        info.setIcon(icon != null ? icon : mIconCache.getDefaultIcon());
        addShortcut(info, ItemInfo.CONTAINER_DESKTOP, screenId[0], cell[0], cell[1]);
    }

    /** The results of the edit-mode panel's pickers; true when {@code requestCode} was one. */
    private boolean onEditModeResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) {
            // -1 means no widget id came back, so there is nothing to give back.
            int appWidgetId = data == null ? -1 : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo provider = appWidgetId == -1 ? null
                    : AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
            // Only a freshly picked widget is sent to its configure screen; the configure result
            // then adds it.
            if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_APPWIDGET && provider != null
                    && provider.configure != null) {
                // The widget asks for its settings first.
                startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .setComponent(provider.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_CREATE_APPWIDGET);
            } else if (resultCode == RESULT_OK && appWidgetId != -1) {
                completeAddAppWidget(appWidgetId);
            } else if (appWidgetId != -1) {
                // A cancelled pick or configuration gives its id back.
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        } else if (requestCode == REQUEST_PICK_SHORTCUT) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker's result is the intent that creates the shortcut; it is started to
                // get the shortcut.
                startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
            }
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            if (resultCode == RESULT_OK && data != null) {
                completeAddShortcut(data);
            }
        } else if (requestCode == REQUEST_FOLDER_APPS || requestCode == REQUEST_SUPER_FOLDER_APPS
                || requestCode == REQUEST_PRIVATE_FOLDER_APPS) {
            // A cancelled choice is still consumed here.
            if (resultCode != RESULT_OK || data == null) {
                return true;
            }
            // Each chosen app is stored as its flattened name followed by ';', e.g.
            // "pkg/pkg.Main;".
            ArrayList<ComponentName> apps = data.getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_APPS);
            if (requestCode == REQUEST_PRIVATE_FOLDER_APPS) {
                StringBuilder list = new StringBuilder();
                for (ComponentName cn : apps) {
                    list.append(cn.flattenToString()).append(';');
                }
                SettingData.setCommonPrivateFolderApps(this, list.toString());
                addFolderOnCurrentPage(getString(R.string.editmode_private_folder_title),
                        ItemInfo.ITEM_TYPE_PRIVATE_FOLDER, shortcutsFor(apps));
            } else {
                addFolderOnCurrentPage(getString(requestCode == REQUEST_FOLDER_APPS ? R.string.pref_folder_title
                        : R.string.editmode_super_folder_title), ItemInfo.ITEM_TYPE_FOLDER, shortcutsFor(apps));
            }
        } else {
            // Any other request code is left to onActivityResult.
            return false;
        }
        return true;
    }

    // ---- the drawer ----

    boolean isAllAppsVisible() {
        return mState == State.APPS_CUSTOMIZE;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    /** Dismisses the first-run hint over the desktop, for good. */
    void dismissWorkspaceCling(View v) {
        Cling cling = (Cling) findViewById(R.id.workspace_cling);
        // A null view dismisses at once; a tap fades the hint over 250 ms.
        dismissCling(cling, () -> removeCling(R.id.workspace_cling), WORKSPACE_CLING_DISMISSED_KEY,
                v == null ? 0 : DISMISS_CLING_DURATION);
    }

    private static void readDrawerSettings(Context context) {
        String transition = SettingData.getDrawerTransitionAnimation(context);
        // "Circle" and "SlideUp" pick those transitions; any other value gives the zoom.
        isCircle = "Circle".equals(transition);
        ALL_APPS_PULL_UP = "SlideUp".equals(transition);
        // Night mode applies to the drawer only when both settings are on.
        DRAWER_NIGHT_MODE = SettingData.getNightModeEnable(context) && SettingData.getNightModeDrawer(context);
    }

    /** Opens the drawer over the desktop. */
    void showAllApps(boolean animated, boolean resetPageToZero) {
        // Only from the desktop; a call while the drawer shows does nothing.
        if (mState != State.WORKSPACE) {
            return;
        }
        if (resetPageToZero) {
            mAppsCustomizeTabHost.reset();
        }
        // Read again at each opening, so a changed transition applies.
        readDrawerSettings(this);
        // An empty app list offers a restart, but the drawer still opens; a null list skips the
        // check.
        if (mAppsCustomizeContent.getShownItems() != null && mAppsCustomizeContent.getShownItems().isEmpty()) {
            showRestartDialog(true);
        }
        // Set before the animation, so a repeated call returns early.
        mState = State.APPS_CUSTOMIZE;
        showAppsCustomizeHelper(animated);
        mAppsCustomizeTabHost.requestFocus();
    }

    private void cancelStateAnimation() {
        if (mStateAnimation != null) {
            // The old set's listeners still get their end call from cancel.
            mStateAnimation.setDuration(0);
            mStateAnimation.cancel();
            mStateAnimation = null;
        }
    }

    private void showAppsCustomizeHelper(boolean animated) {
        cancelStateAnimation();
        final View fromView = mWorkspace;
        final AppsCustomizeTabHost toView = mAppsCustomizeTabHost;
        // Both sides are told in the same order, prepare, start and end, whether animated or not.
        dispatchOnLauncherTransitionPrepare(fromView, animated, false);
        dispatchOnLauncherTransitionPrepare(toView, animated, false);
        // Without animation the drawer shows at once, and the end callbacks run here.
        if (!animated) {
            toView.setTranslationX(0f);
            toView.setTranslationY(0f);
            toView.setVisibility(View.VISIBLE);
            toView.bringToFront();
            dispatchOnLauncherTransitionStart(fromView, false);
            dispatchOnLauncherTransitionStart(toView, false);
            dispatchOnLauncherTransitionEnd(fromView, false, false);
            dispatchOnLauncherTransitionEnd(toView, false, false);
            if (mSearchDropTargetBar != null) {
                mSearchDropTargetBar.hideSearchBar();
            }
            onAllAppsShown();
            return;
        }
        mStateAnimation = new AnimatorSet();
        mStateAnimation.setDuration(STATE_ANIMATION_DURATION);
        if (isCircle) {
            RevealBackgroundView revealView = (RevealBackgroundView) toView.findViewById(R.id.fake_page);
            View content = toView.findViewById(R.id.apps_customize_content);
            revealView.setFillColor(SettingData.getDrawerBgColor(this));
            // The circle grows from the bottom centre.
            revealView.setCenter(mDragLayer.getWidth() / 2f, mDragLayer.getHeight());
            revealView.setVisibility(View.VISIBLE);
            toView.setVisibility(View.VISIBLE);
            toView.bringToFront();
            // The end radius is the screen diagonal: 1080 × 1920 gives about 2203 px, more than
            // the reach to the top corners.
            mStateAnimation.playTogether(
                    ObjectAnimator.ofFloat(revealView, "revealRadius", 0f,
                            (float) Math.hypot(mDragLayer.getWidth(), mDragLayer.getHeight())),
                    ObjectAnimator.ofFloat(content, View.ALPHA, 0f, 1f));
            mStateAnimation.addListener(new CircleShowAllAppsListener(this, fromView, toView, toView.mTabsContainer.getBackground(),
                    revealView, mAppsCustomizeContent.getPageAt(mAppsCustomizeContent.getCurrentPage()), content,
                    mAppsCustomizeContent));
        } else if (ALL_APPS_PULL_UP) {
            // Starts one screen height down and slides up to 0.
            toView.setTranslationY(mDragLayer.getHeight());
            toView.setVisibility(View.VISIBLE);
            toView.bringToFront();
            mStateAnimation.play(ObjectAnimator.ofFloat(toView, View.TRANSLATION_Y, 0f));
            mStateAnimation.addListener(new TransitionEndListener(this, fromView, toView));
        } else {
            // The zoom fades in while scaling from 110 % down to 100 %.
            mStateAnimation.playTogether(ObjectAnimator.ofFloat(toView, View.ALPHA, 0f, 1f),
                    ObjectAnimator.ofFloat(toView, View.SCALE_X, 1.1f, 1f),
                    ObjectAnimator.ofFloat(toView, View.SCALE_Y, 1.1f, 1f));
            mStateAnimation.addListener(new ZoomShowAllAppsListener(this, toView, fromView, true));
        }
        // The start callbacks run before the set starts, so the views are ready for its first
        // frame.
        dispatchOnLauncherTransitionStart(fromView, true);
        dispatchOnLauncherTransitionStart(toView, true);
        mStateAnimation.start();
    }

    void showWorkspace(boolean animated) {
        showWorkspace(animated, null);
    }

    /** Closes the drawer; {@code onCompleteRunnable} runs once the desktop is back. */
    void showWorkspace(boolean animated, Runnable onCompleteRunnable) {
        // Only from the drawer; otherwise onCompleteRunnable never runs.
        if (mState != State.APPS_CUSTOMIZE) {
            return;
        }
        mState = State.WORKSPACE;
        hideAppsCustomizeHelper(Workspace.State.NORMAL, animated, onCompleteRunnable);
    }

    private void hideAppsCustomizeHelper(Workspace.State toState, boolean animated, Runnable onCompleteRunnable) {
        cancelStateAnimation();
        final AppsCustomizeTabHost fromView = mAppsCustomizeTabHost;
        final View toView = mWorkspace;
        dispatchOnLauncherTransitionPrepare(fromView, animated, true);
        dispatchOnLauncherTransitionPrepare(toView, animated, true);
        // Without animation the drawer is hidden at once, and the runnable runs before
        // onWorkspaceShown.
        if (!animated) {
            fromView.setVisibility(View.GONE);
            dispatchOnLauncherTransitionStart(fromView, false);
            dispatchOnLauncherTransitionStart(toView, false);
            dispatchOnLauncherTransitionEnd(fromView, false, true);
            dispatchOnLauncherTransitionEnd(toView, false, true);
            if (onCompleteRunnable != null) {
                onCompleteRunnable.run();
            }
            onWorkspaceShown();
            return;
        }
        mStateAnimation = new AnimatorSet();
        mStateAnimation.setDuration(STATE_ANIMATION_DURATION);
        if (isCircle) {
            RevealBackgroundView revealView = (RevealBackgroundView) fromView.findViewById(R.id.fake_page);
            View content = fromView.findViewById(R.id.apps_customize_content);
            // Shrinks from the radius it has now, so a drawer closed mid-opening does not jump.
            mStateAnimation.playTogether(
                    ObjectAnimator.ofFloat(revealView, "revealRadius", revealView.getRevealRadius(), 0f),
                    ObjectAnimator.ofFloat(content, View.ALPHA, 1f, 0f));
            mStateAnimation.addListener(new CircleHideAllAppsListener(this, revealView, fromView, toView, onCompleteRunnable,
                    mAppsCustomizeContent.getPageAt(mAppsCustomizeContent.getCurrentPage()), content,
                    mAppsCustomizeContent, toState));
        } else if (ALL_APPS_PULL_UP && toState == Workspace.State.NORMAL) {
            // The slide down is used only toward the normal desktop; any other state zooms out.
            mStateAnimation.play(ObjectAnimator.ofFloat(fromView, View.TRANSLATION_Y, mDragLayer.getHeight()));
            mStateAnimation.addListener(new TransitionCompleteListener(this, fromView, toView, onCompleteRunnable));
        } else {
            mStateAnimation.playTogether(ObjectAnimator.ofFloat(fromView, View.ALPHA, 1f, 0f),
                    ObjectAnimator.ofFloat(fromView, View.SCALE_X, 1f, 1.1f),
                    ObjectAnimator.ofFloat(fromView, View.SCALE_Y, 1f, 1.1f));
            mStateAnimation.addListener(new ZoomHideAllAppsListener(this, fromView, true, toView, onCompleteRunnable, toState));
        }
        dispatchOnLauncherTransitionStart(fromView, true);
        dispatchOnLauncherTransitionStart(toView, true);
        mStateAnimation.start();
    }

    /** The drawer is fully shown. */
    void onAllAppsShown() {
        // Clearing the field keeps cancelStateAnimation away from a finished set.
        mStateAnimation = null;
    }

    /** The desktop is back: its search bar shows again. */
    void onWorkspaceShown() {
        mStateAnimation = null;
        if (mSearchDropTargetBar != null) {
            mSearchDropTargetBar.showSearchBar();
        }
    }

    private void dispatchOnLauncherTransitionPrepare(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionPrepare(this, animated, toWorkspace);
        }
    }

    private void dispatchOnLauncherTransitionStart(View v, boolean animated) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionStart(this, animated);
        }
        // Each start reports step 0 and each end reports step 1.
        dispatchOnLauncherTransitionStep(v, 0f);
    }

    private void dispatchOnLauncherTransitionStep(View v, float t) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionStep(t);
        }
    }

    void dispatchOnLauncherTransitionEnd(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionEnd(this, animated, toWorkspace);
        }
        dispatchOnLauncherTransitionStep(v, 1f);
    }

    /** Takes a drawer folder away, fading its icon out first. */
    void removeDrawerFolder(FolderInfo info) {
        View icon = mAppsCustomizeContent.getViewForItem(info);
        // No icon on screen: the folder is removed at once, without the fade.
        if (icon == null) {
            mAppsCustomizeContent.removeFolder(info);
            return;
        }
        Animator fade = ObjectAnimator.ofFloat(icon, View.ALPHA, 0f).setDuration(STATE_ANIMATION_DURATION);
        // The folder leaves the drawer only when the fade ends.
        fade.addListener(new DrawerFolderRemoveListener(this, info));
        fade.start();
    }

    /** Takes a desktop folder away, fading its icon out first; its apps' rows go with it. */
    void removeDesktopFolder(FolderIcon icon, FolderInfo info) {
        Animator fade = ObjectAnimator.ofFloat(icon, View.ALPHA, 0f).setDuration(STATE_ANIMATION_DURATION);
        fade.addListener(new DesktopFolderRemoveListener(this, icon, info));
        fade.start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then edit mode; only then does it act as usual.
        if (isAllAppsVisible()) {
            showWorkspace(true);
        } else if (isEditModeVisible()) {
            hideEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit-mode codes are handled first, so the codes below must not clash with theirs.
        if (onEditModeResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_UNLOCK_HIDDEN_APPS && resultCode == RESULT_OK) {
            // Only a successful unlock opens the hidden-apps screen.
            mAppsCustomizeTabHost.startHideAppsShowActivity();
        } else if (requestCode == REQUEST_HIDE_APPS) {
            // Runs whatever the result code; that screen stores its choices on every tap.
            mAppsCustomizeTabHost.setContentVisibility(View.VISIBLE);
            mAppsCustomizeContent.refreshAppsView();
        } else if (requestCode == REQUEST_GUEST_MODE_APPS && resultCode == RESULT_OK && data != null) {
            StringBuilder list = new StringBuilder();
            // Stored as ';'-terminated flattened names, like the private folder's apps.
            for (ComponentName cn : data.<ComponentName>getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_APPS)) {
                list.append(cn.flattenToString()).append(';');
            }
            SettingData.setCommonSetHiddenAppsForGuestMode(this, list.toString());
        }
    }

    // ---- the command receiver's members ----

    static final String URI_SCHEMA = "launcher";
    static boolean isAllResetIndicator;
    static int laterCount;
    static final String WORKSPACE_CLING_DISMISSED_KEY = "cling_gel.workspace.dismissed";
    private static final int DISMISS_CLING_DURATION = 250;
    static final int REQUEST_GUEST_MODE_APPS = 1104;
    private static final String[] RECEIVER_ACTIONS = {
            "com.zentelin.iphone.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT",
            "com.zentelin.iphone.launcher.ACTION_HIDE_APPS_CHANGE", Intent.ACTION_WALLPAPER_CHANGED,
            "com.zentelin.iphone.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT",
            "com.zentelin.iphone.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT", "com.welrovan.ios.iphone.ACTION_APPLY_THEME",
            "com.zentelin.iphone.launcher.ACTION_UNLOCK_GUEST_MODE",
            "com.zentelin.iphone.launcher.ACTION_ACTIVITY_BATTERY_SAVER",
            "com.zentelin.iphone.launcher.ACTION_UPDATE_UNREAD", "com.zentelin.iphone.launcher.ACTION_UNREAD_UPDATE_APP",
            "com.zentelin.iphone.launcher.ACTION_GROUPS_CHANGE", "com.zentelin.iphone.launcher.ACTION_ALL_APPS",
            "com.zentelin.iphone.launcher.ACTION_SHOW_TEACHING_VIEW",
            "com.zentelin.iphone.launcher.ACTION_UPDATA_DRAWER_SOFT",
            "com.zentelin.iphone.launcher.ACTION_ADD_DESKTOP_AD_ICON", "com.zentelin.iphone.launcher.UNLOCK_SUC_INTENT",
            "com.welrovan.ios.iphone_editinfo_action", "quick_setting_destroy",
            "com.welrovan.ios.iphone.action_register_notification_listener",
            Launcher.class.getName() + "com.welrovan.ios.iphone.SEND_PURCHASE_FAIL_INTENT",
            "com.welrovan.ios.iphone.wallpaper_save_w_h_ACTION"};
    /**
     * Each gets the package name put in front of it in registerActionReceiver.
     */
    private static final String[] RECEIVER_PACKAGE_ACTIONS = {".VERSION_CONTROL_ACTION", ".UPDATE_DESKTOP_ICON",
            ".UPDATE_DESKTOP_DRAWER_AD.ACTION", ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION"};

    SharedPreferences mSharedPrefs;
    LauncherActionReceiver mActionReceiver;
    final java.util.HashMap<Integer, View> mAlertWidgetViewCache = new java.util.HashMap<Integer, View>();
    /**
     * The widget's cell, set elsewhere; completeAddAppWidget uses it once and clears it.
     */
    boolean isAddCustomWidget;
    int[] addCustomWidgetCell;
    private long mAddCustomWidgetScreen;
    boolean mBatterySaverRequested;
    private String mThemeAtStart;

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        for (String action : RECEIVER_ACTIONS) {
            filter.addAction(action);
        }
        for (String action : RECEIVER_PACKAGE_ACTIONS) {
            // E.g. ".UPDATE_DESKTOP_ICON" becomes the package name followed by
            // ".UPDATE_DESKTOP_ICON".
            filter.addAction(getPackageName() + action);
        }
        mActionReceiver = new LauncherActionReceiver(this);
        registerReceiver(mActionReceiver, filter);
    }

    /** The widget host the gesture screen's widgets are bound through: the launcher's own. */
    LauncherAppWidgetHost getGestureWidgetHost() {
        return mAppWidgetHost;
    }

    /** This build shows no sliding menu. */
    com.slidingmenu.lib.SlidingMenu getSlidingMenu() {
        return null;
    }

    /** Guest mode is not set up yet: pick the apps it hides. */
    static void chooseGuestModeApps(Launcher launcher) {
        ChoseAppsActivity.startActivityForComponentNameResult(launcher, new ArrayList<ComponentName>(), "",
                launcher.getString(R.string.guest_mode_choose_apps), REQUEST_GUEST_MODE_APPS);
    }

    /** Puts the stored desktop ad on the second page once its icon has loaded. */
    void addDesktopAdIcon(com.zentelin.iphone.ad.AdShortcutInfo info) {
        String stored = SettingData.getDesktopAdInfo(getApplicationContext(), "kk_ad_first");
        // Nothing stored: no ad icon is added.
        if (stored == null) {
            return;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(stored);
            // A title already set is kept; the stored app_name only fills a missing one.
            if (info.title == null) {
                info.title = json.optString("app_name", "");
            }
            // Missing keys give empty strings instead of throwing.
            mHandler.post(new DesktopAdIconLoader(this, json.optString("icon_url", ""), info, json));
        } catch (org.json.JSONException e) {
            Log.w(TAG, "bad desktop ad info", e);
        }
    }

    /** Applies the colour wallpaper, if one is chosen (a colour with no alpha means none). */
    void setDesktopColorWallpaper() {
        int color = SettingData.getDesktopKKColorWallpaper(this);
        // A colour with alpha 0 means none is chosen: 0x00FF0000 is skipped, 0xFFFF0000 is
        // applied.
        if (android.graphics.Color.alpha(color) != 0) {
            mLauncherWallpapers.setColorTextureWallpaper(color);
        }
    }

    /** Shows the first-run hint of the desktop, unless it was dismissed before. */
    void showTeachingView() {
        // Not shown again once dismissed, nor twice while one is shown.
        if (mSharedPrefs.getBoolean(WORKSPACE_CLING_DISMISSED_KEY, false) || findViewById(R.id.workspace_cling) != null) {
            return;
        }
        View cling = getLayoutInflater().inflate(R.layout.workspace_cling, mDragLayer, false);
        cling.findViewById(R.id.cling_dismiss_button).setOnClickListener(this::dismissWorkspaceCling);
        mDragLayer.addView(cling);
    }

    /** Hides {@code cling}, stores {@code flag} so it is not shown again, then runs {@code postAnimationCb}. */
    private void dismissCling(Cling cling, Runnable postAnimationCb, String flag, int duration) {
        // A missing or gone cling does nothing, so the flag is not stored a second time.
        if (cling == null || cling.getVisibility() == View.GONE) {
            return;
        }
        Runnable cleanUp = new DismissClingRunnable(this, cling, flag, postAnimationCb);
        // A duration of 0 cleans up at once, without the fade.
        if (duration <= 0) {
            cleanUp.run();
        } else {
            cling.animate().alpha(0f).setDuration(duration).withEndAction(cleanUp);
        }
    }

    private void removeCling(int id) {
        View cling = findViewById(id);
        if (cling != null) {
            ViewGroup parent = (ViewGroup) cling.getParent();
            // Removed on a later turn of the parent's queue, not inside the current callback.
            parent.post(new RemoveClingRunnable(this, parent, cling));
        }
    }

    /** Asks for the free unlock of a pro feature; billing stays unpaid, so the upgrade prompt stands. */
    void billingShowFreeDialog(int whichButton) {
        if (AppUtil.showPremiumDialog(this, "unlock_screen_ad_" + whichButton)) {
            Log.d(TAG, "pro feature not bought");
        }
    }

    /** The edited desktop item takes its new title and icon, on screen and in the database. */
    void refreshBubbleTextView(Intent intent) {
        BubbleTextView view = mWorkspace.getViewForId(intent.getLongExtra("icon_id", -1));
        if (view == null || !(view.getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) view.getTag();
        info.title = intent.getStringExtra("icon_title");
        android.graphics.Bitmap icon = intent.getParcelableExtra("icon_bitmap");
        if (icon != null) {
            info.setIcon(icon);
        }
        view.applyFromShortcutInfo(info, mIconCache);
        LauncherModel.updateItemInDatabase(this, info);
        if (icon != null) {
            // An app row stores no icon of its own otherwise; with one, the load keeps the row's title too.
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(LauncherProvider.ICON, ItemInfo.flattenBitmap(icon));
            LauncherModel.updateItemInDatabaseHelper(this, values, info.id);
        }
    }

    /** Puts {@code apps} back into the drawer folder {@code folder}, after its other apps. */
    void addAppsToFolder(FolderInfo folder, List<ComponentName> apps, boolean animate) {
        if (folder == null || apps == null) {
            return;
        }
        for (ComponentName cn : apps) {
            ShortcutInfo info = new ShortcutInfo(cn, mIconCache);
            int index = folder.contents.size();
            // Four cells to a row here: the sixth app, index 5, goes to cell (1, 1).
            LauncherModel.addOrMoveItemInDatabase(this, info, folder.id, 0, index % 4, index / 4);
            // Added after its row is written, so the next index counts it.
            folder.add(info);
        }
        mAppsCustomizeContent.refreshAppsView();
    }

    /** Places the widget of {@code info} at the given cell, once the system lets the launcher bind it. */
    void addAppWidgetFromDrop(com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo info, long container,
            long screenId, int[] cell, int[] span) {
        // Kept for completeAddAppWidget, which uses it when a cell was named.
        mAddCustomWidgetScreen = screenId;
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        // Bound at once when the launcher may bind this provider. Otherwise the system asks the
        // user, and the answer comes back as REQUEST_PICK_APPWIDGET.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.info.provider)) {
            completeAddAppWidget(appWidgetId);
        } else {
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.info.provider), REQUEST_PICK_APPWIDGET);
        }
    }

    /** The restart dialog for a drawer opened blank ({@code blank}) or apps that failed to load. */
    void showRestartDialog(boolean blank) {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setMessage(blank ? R.string.restart_drawer_blank : R.string.restart_load_apps_fail);
        dialog.setPositiveButton(R.string.restart_launcher,
                blank ? new BlankDrawerRestartListener(this, dialog) : new AppsLoadFailRestartListener(this, dialog));
        dialog.show();
    }

    /** Restarts the launcher after {@code delay} ms, e.g. to take a new theme. */
    void restartLauncher(long delay) {
        mHandler.postDelayed(new KillProcessRunnable(this), delay);
    }

    /** Asks to open {@code link} in the store, or later. */
    static PromptDialog showPromptDialog(Activity activity, String link) {
        PromptDialog dialog = new PromptDialog(activity, activity.getString(R.string.prompt_dialog_message),
                activity.getString(R.string.prompt_dialog_go), activity.getString(R.string.prompt_dialog_later));
        dialog.setOkListener(new PromptGoListener(activity, link, dialog));
        dialog.setCancelListener(new PromptLaterListener(dialog));
        dialog.show();
        return dialog;
    }

    // ---- LauncherModel.Callbacks ----

    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppsCustomizeContent.setApps(apps);
        // No apps at all offers a restart.
        if (apps.isEmpty()) {
            showRestartDialog(false);
        } else if (mSharedPrefs.getBoolean("drawer_open_blank", false)) {
            // The drawer opened blank before the restart: it opens again now its apps are here.
            mSharedPrefs.edit().putBoolean("drawer_open_blank", false).putBoolean("load_allApps_fail", false).apply();
            showAllApps(false, true);
        } else {
            // A good load clears the failure flag that onCreate checks.
            mSharedPrefs.edit().putBoolean("load_allApps_fail", false).apply();
        }
    }

    public void startBinding() {
        // Everything bound before is removed, so a reload does not show views twice.
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.removeAllItems();
    }

    public void bindItems(ArrayList<ItemInfo> items) {
        for (ItemInfo item : items) {
            // The order of the checks matters: system widgets are matched by type before the last
            // case, which takes the built-in widgets.
            if (item.container == ItemInfo.CONTAINER_HOTSEAT && item instanceof ShortcutInfo) {
                View shortcut = createShortcut((ShortcutInfo) item);
                shortcut.setOnLongClickListener(mWorkspace::onItemLongClick);
                mHotseat.addInHotseat(shortcut, item.cellX, item.cellY);
            } else if (item.container == ItemInfo.CONTAINER_DESKTOP && item instanceof ShortcutInfo) {
                // A page is made for each item's screen id as it is needed.
                mWorkspace.ensureScreen(item.screenId);
                View shortcut = createShortcut((ShortcutInfo) item);
                mWorkspace.addInScreen(shortcut, item.container, item.screenId, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            } else if (item.container == ItemInfo.CONTAINER_DESKTOP && item instanceof FolderInfo) {
                mWorkspace.ensureScreen(item.screenId);
                FolderIcon folder = FolderIcon.fromXml(R.layout.folder_icon, this, null, (FolderInfo) item);
                folder.setOnClickListener(this);
                mWorkspace.addInScreen(folder, item.container, item.screenId, item.cellX, item.cellY, 1, 1);
            } else if (item.container == ItemInfo.CONTAINER_DESKTOP && item.itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
                mWorkspace.ensureScreen(item.screenId);
                int appWidgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
                View widget = mAppWidgetHost.createView(this, appWidgetId,
                        AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId));
                widget.setTag(item);
                mWorkspace.addInScreen(widget, item.container, item.screenId, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            } else if (item.container == ItemInfo.CONTAINER_DESKTOP && item instanceof LauncherAppWidgetInfo) {
                mWorkspace.ensureScreen(item.screenId);
                mWorkspace.addInScreen(LauncherKKWidgetHost.createView(this, (LauncherAppWidgetInfo) item),
                        item.container, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
            }
        }
    }

    public void finishBindingItems() {
        // Page 0 always exists, even when there are no items.
        mWorkspace.ensureScreen(0);
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
    }

    public void bindAppsUpdated(ArrayList<AppInfo> apps) {
        // While paused, each call queues its own runnable; none replaces another.
        if (waitUntilResume(new BindAppsUpdatedRunnable(this, apps))) {
            return;
        }
        mWorkspace.updateShortcuts(apps);
    }

    public void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos,
            boolean packageRemoved) {
        if (waitUntilResume(new BindComponentsRemovedRunnable(this, packageNames, appInfos, packageRemoved))) {
            return;
        }
        mWorkspace.removeItemsByPackageName(packageNames);
    }

    public void bindWidgetsModel(WidgetsModel model) {
        mWidgetsModel = model;
        // The newest model is kept in the field. While paused, one binding runnable waits for
        // resume and replaces any earlier copy.
        waitUntilResume(mBindWidgetModelRunnable, true);
    }

    public void bindPackagesUpdated(ArrayList<Object> widgetsAndShortcuts) {
        if (waitUntilResume(mBindPackagesUpdatedRunnable, true)) {
            // The list is kept only when the runnable was queued.
            mWidgetsAndShortcuts = widgetsAndShortcuts;
        }
    }
}
