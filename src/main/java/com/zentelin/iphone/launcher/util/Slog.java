/*
 * Writes a message to Android's log at debug level under the given tag.
 */
package com.zentelin.iphone.launcher.util;

import android.util.Log;

/** Debug logging. */
public class Slog {
    public static void logdebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
