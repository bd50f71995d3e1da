package com.zentelin.iphone.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zentelin.iphone.launcher.notificationbadge.ShowBadgeListenerService;

/** What the system settings say about the app's place in the system UI. */
public class SystemUIUtils {
    /** Whether the user has given the badge listener notification access. */
    public static boolean isNotificationListenerServiceEnabled(Context context) {
        // The setting holds flattened component names joined by ":". Null or empty means no
        // listener has access.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName listener = new ComponentName(context, ShowBadgeListenerService.class);
        for (String name : enabled.split(":")) {
            // Compared as components, so the short (".Class") and full forms of the class name
            // both match.
            if (listener.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
