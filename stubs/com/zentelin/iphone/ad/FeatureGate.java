/*
 * Stand-in for the premium feature gate of the outside billing library. A paid feature is unlocked
 * only when the billing stand-in says the upgrade is bought (it answers unpaid).
 */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.Log;

import com.zentelin.iphone.ad.billing.BillingManager;

public class FeatureGate {
    private static final FeatureGate INSTANCE = new FeatureGate();

    public static FeatureGate getInstance() {
        return INSTANCE;
    }

    public void markFeatureUsed(String feature) {
        Log.d("FeatureGate", "used " + feature);
    }

    public static boolean isFeatureUnlocked(Context context, String feature) {
        return new BillingManager().isPurchased();
    }

    public static boolean isUnlocked(Context context, String feature) {
        return isFeatureUnlocked(context, feature);
    }
}
