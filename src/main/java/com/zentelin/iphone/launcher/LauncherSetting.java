package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.analytics.EventTracker;

/** The launcher's settings screen; only what the other files use of it is here. */
public class LauncherSetting extends Activity {
    public BillingManager mBillingManager;

    /** Records that a premium feature was switched on from {@code where}. */
    public static void GAOnPrimeFeatureEnable(String where, String feature, Context context) {
        // The label joins both values; where "menu" and feature "theme" give "menu/theme".
        EventTracker.logEvent(context, "PrimeFeatureEnable", where + "/" + feature);
    }

    /**
     * Sends the home intent: with no default home app set, the system asks which one to use and
     * whether always.
     */
    public static void makeDefaultLauncherPre(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed because the context may not be an Activity, and starting an activity from one
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
