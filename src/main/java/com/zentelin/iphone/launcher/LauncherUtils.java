package com.zentelin.iphone.launcher;

import android.content.Context;

import com.zentelin.iphone.analytics.EventTracker;

public final class LauncherUtils {
    private LauncherUtils() {
    }

    public static void sendGAOnGiftBox(Context context) {
        EventTracker.logEvent(context, "GiftBox", "click");
    }
}
