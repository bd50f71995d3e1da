/*
 * Stand-in for an outside analytics agent's page tracking, which can't be had here. It sends nothing:
 * each page start and end goes to the log under the tag "PageTracker".
 */
package com.analytics.agent;

import android.app.Activity;
import android.util.Log;

public class PageTracker {
    private static final String TAG = "PageTracker";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
