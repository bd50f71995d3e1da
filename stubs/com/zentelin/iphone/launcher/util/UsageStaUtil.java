/*
 * Stand-in for the usage-statistics helper, which checks screenshots of the launcher for an outside
 * analytics service. It only logs that the check was asked for.
 */
package com.zentelin.iphone.launcher.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UsageStaUtil {
    public static void checkDrawerScreenShot(Context context, View dragLayer) {
        Log.d("UsageStaUtil", "drawer screenshot check");
    }

    public static void checkDesktopScreenShot(Context context, View dragLayer) {
        Log.d("UsageStaUtil", "desktop screenshot check");
    }

    public static void checkSendUsageInfo(Context context) {
        Log.d("UsageStaUtil", "usage info check");
    }
}
