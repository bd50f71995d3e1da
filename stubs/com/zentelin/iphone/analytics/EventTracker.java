/*
 * Stand-in for the app's analytics wrapper, which hands events to an outside analytics service that
 * can't be had here. It sends nothing: each event goes to the log under the tag "EventTracker".
 */
package com.zentelin.iphone.analytics;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void logEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.d(TAG, event + ": " + value);
    }

    public static void logEventWithValue(Context context, String event, String value) {
        Log.d(TAG, event + "= " + value);
    }

    public static void logSimpleEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void track(Context context, String category, String action) {
        Log.d(TAG, category + "/" + action);
    }
}
