/* Stand-in for an outside crash reporter (obfuscated name c.a(Context, Throwable)): it sends nothing, only logs. */
package com.c.a;

import android.content.Context;
import android.util.Log;

public class c {
    public static void a(Context context, Throwable throwable) {
        Log.w("CrashReport", throwable);
    }
}
