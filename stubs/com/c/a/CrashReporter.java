/* Stand-in for an outside crash reporter: it sends nothing, only logs. */
package com.c.a;

import android.content.Context;
import android.util.Log;

public class CrashReporter {
    public static void report(Context context, Throwable throwable) {
        Log.w("CrashReport", throwable);
    }
}
