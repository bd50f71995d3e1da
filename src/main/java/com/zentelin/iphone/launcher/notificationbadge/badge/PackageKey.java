package com.zentelin.iphone.launcher.notificationbadge.badge;

import android.service.notification.StatusBarNotification;

/** The app a notification belongs to, with the key of that notification. */
public class PackageKey {
    public final String mPackageName;
    /** The notification's own key, so a notification posted again is counted once. */
    public final String mNotificationKey;

    /**
     * Built through fromNotification, from the notification's package and key.
     */
    PackageKey(String packageName, String notificationKey) {
        mPackageName = packageName;
        mNotificationKey = notificationKey;
    }

    /**
     * A notification updated under the same id and tag keeps its key, so both posts carry the same
     * mNotificationKey.
     */
    public static PackageKey fromNotification(StatusBarNotification sbn) {
        return new PackageKey(sbn.getPackageName(), sbn.getKey());
    }
}
