package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.Context;

import com.zentelin.iphone.ad.billing.BillingManager;
import com.zentelin.iphone.analytics.EventTracker;

/** The launcher's settings screen; only what the drawer's files use of it is here. */
public class LauncherSetting extends Activity {
    public BillingManager mBillingManager;

    /** Records that a premium feature was switched on from {@code where}. */
    public static void GAOnPrimeFeatureEnable(String where, String feature, Context context) {
        EventTracker.logEvent(context, "PrimeFeatureEnable", where + "/" + feature);
    }
}
