package com.zentelin.iphone.launcher.notificationbadge;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zentelin.iphone.launcher.LauncherModel;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.notificationbadge.badge.PackageKey;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.ios.iphone.R;

/**
 * Listens for posted and removed notifications, forwards them as badge updates
 * and broadcasts them for the desktop notification display.
 */
public class ShowBadgeListenerService extends NotificationListenerService {
    static NotificationsChangedListener sNotificationsChangedListener;
    private boolean mIsCloneNotificationEnabled;
    private boolean isMissPhone = false;
    /**
     * Runs on the model worker thread and only forwards to the main thread; what codes: 1 posted,
     * 2 removed.
     */
    private Handler.Callback mWorkerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message m) {
            final PackageKey pk = (PackageKey) m.obj;
            switch (m.what) {
                case 1:
                    mUiHandler.obtainMessage(1, pk).sendToTarget();
                    break;
                case 2:
                    mUiHandler.obtainMessage(2, pk).sendToTarget();
                    break;
            }

            return true;
        }
    };
    /**
     * Delivers on the main thread; the listener is read at delivery time, so one removed in
     * between receives nothing.
     */
    private Handler.Callback mUiCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message m) {
            final PackageKey pk = (PackageKey) m.obj;
            switch (m.what) {
                case 1:
                    if (null != sNotificationsChangedListener) {
                        sNotificationsChangedListener.onNotificationPosted(pk);
                    }
                    break;
                case 2:
                    if (null != sNotificationsChangedListener) {
                        sNotificationsChangedListener.onNotificationRemoved(pk);
                    }
                    break;

            }
            return true;
        }
    };
    private final Handler mWorkerHandler = new Handler(LauncherModel.getWorkerLooper(), mWorkerCallback);
    final Handler mUiHandler = new Handler(Looper.getMainLooper(), mUiCallback);

    /**
     * Uses substring matching against the stored "package;class;" strings, so a package name that
     * is a prefix of a configured one also counts. Those apps' badges are handled by the dedicated
     * phone, SMS and mail counters and are skipped here.
     */
    private boolean containsGmailOrSmsOrCall(String pkg) {
        String phonePkg = SettingData.getNotificationDockDefaultPhoneCom(this);
        String messagePkg = SettingData.getNotificationDockDefaultMessageCom(this);
        String morePkg = SettingData.getNotificationAppsPkg(this, "pref_more_unread_gmail_count_string");
        return phonePkg.contains(pkg) || messagePkg.contains(pkg) || morePkg.contains(pkg);
    }

    public static void removeNotificationsChangedListener() {
        sNotificationsChangedListener = null;
    }

    public static void setNotificationsChangedListener(NotificationsChangedListener listener) {
        sNotificationsChangedListener = listener;
    }

    @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public ShowBadgeListenerService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIsCloneNotificationEnabled = SettingData.getDesktopShowNotification(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (null != sbn) {
            Notification notification = sbn.getNotification();
            if (null != notification) {
                String selectedApps = SettingData.getShowBadgeApps(this);
                String pkgName = sbn.getPackageName();

                if (mIsCloneNotificationEnabled) {
                    if (pkgName.equals("com.android.phone")) {
                        // Phone notifications are forwarded only when they carry the missed-call
                        // icon; isMissPhone marks that one was forwarded so the matching
                        // removal is suppressed once.
                        if (notification.icon != android.R.drawable.stat_notify_missed_call) {
                            return;
                        } else {
                            isMissPhone = true;
                        }
                    }
                    Bitmap notificationIconBitmap = notification.largeIcon;
                    Intent notificationInfo = new Intent("com.welrovan.ios.iphone.accessibility.CHANGE_NOTIFICATION");
                    notificationInfo.putExtra("extra_notification_package", pkgName);
                    notificationInfo.putExtra("extra_notification_icon_id", notification.icon);
                    notificationInfo.setPackage(getPackageName());
                    getApplicationContext().sendBroadcast(notificationInfo);
                }

                // An empty badge setting means no badge updates are sent at all.
                if (!selectedApps.equals("")){
                    if (TextUtils.equals("com.whatsapp", pkgName) && Utilities.ATLEAST_LOLLIPOP) {
                        try {
                            // WhatsApp notifications with no category are dropped before any badge
                            // update.
                            if (null == notification.category ) {
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                    // The selected list is "pkg;pkg;", so only a whole entry matches.
                    if ((";" + selectedApps).contains(";" + pkgName + ";") && !containsGmailOrSmsOrCall(pkgName)){
                        mWorkerHandler.obtainMessage(1, PackageKey.fromNotification(sbn)).sendToTarget();
                    }
                }

            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (null != sbn && null != sbn.getNotification()) {
            String pkgName = sbn.getPackageName();
            if (mIsCloneNotificationEnabled) {
                // Skips the first phone removal after a forwarded missed call and clears the
                // marker; later phone removals broadcast normally.
                if (pkgName.equals("com.android.phone") && isMissPhone) {
                    isMissPhone = false;
                    return;
                } else {
                    Intent notificationInfo = new Intent("com.welrovan.ios.iphone.accessibility.CHANGE_NOTIFICATION");
                    notificationInfo.putExtra("extra_notification_package", pkgName);
                    notificationInfo.putExtra("extra_notification_icon_clean", true);
                    notificationInfo.setPackage(getPackageName());
                    getApplicationContext().sendBroadcast(notificationInfo);
                }
            }

            String selectedApps = SettingData.getShowBadgeApps(this);
            if (!selectedApps.equals("")) {
                // Removals are forwarded for any package not handled by the dedicated counters,
                // whether or not it is in the selected list.
                if (!containsGmailOrSmsOrCall(pkgName)) {
                    mWorkerHandler.obtainMessage(2, PackageKey.fromNotification(sbn)).sendToTarget();
                }
            }
        }
    }

    public interface NotificationsChangedListener {
        void onNotificationPosted(PackageKey pk);

        void onNotificationRemoved(PackageKey pk);
    }
}
