/*
 * Stand-in for the analytics helper of an outside charging/ad library, which sends events to an
 * analytics service that can't be had here. It sends nothing: each event goes to the log only.
 */
package com.charging.util;

import android.content.Context;
import android.util.Log;

public class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";

    public static void logEvent(Context context, String category, String value) {
        Log.d(TAG, category + ": " + value);
    }
}
