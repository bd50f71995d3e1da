/*
 * Stand-in for a second outside statistics agent's page tracking (the same calls as
 * com.analytics.agent.PageTracker), which can't be had here. It sends nothing: each page start and
 * end goes to the log under the tag "PageTracker".
 */
package com.stats.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PageTracker {
    private static final String TAG = "PageTracker";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    /** Drops the pages tracked so far (before the process is ended). */
    public static void clearData(Context context) {
        Log.d(TAG, "clear");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
