/* Stand-in for the charging/ad library's click reporter, outside code; clicks go to the log only. */
package com.charging.report;

import android.content.Context;
import android.util.Log;

public class AdClickReporter {
    private static final AdClickReporter sInstance = new AdClickReporter();

    public static AdClickReporter getInstance(Context context) {
        return sInstance;
    }

    public void reportClick(String id, int source) {
        Log.d("AdClickReporter", "click " + id + " source " + source);
    }
}
