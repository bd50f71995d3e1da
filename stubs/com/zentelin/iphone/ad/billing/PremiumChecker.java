/*
 * Stand-in for the premium upgrade prompt of the outside billing library. It asks the billing
 * stand-in; when the upgrade is not bought it stands for the prompt (which would be shown here) and
 * answers true, so the caller stops.
 */
package com.zentelin.iphone.ad.billing;

import android.app.Activity;
import android.util.Log;

public class PremiumChecker {
    private static final String TAG = "PremiumChecker";

    /** Returns true when the upgrade is not bought and the upgrade prompt stands in the way. */
    public static boolean showUpgradeIfNeeded(Activity activity, BillingManager billingManager) {
        boolean needed = billingManager == null || !billingManager.isPurchased();
        if (needed) {
            Log.d(TAG, "premium upgrade needed");
        }
        return needed;
    }

    public static boolean checkPremium(Activity activity, BillingManager billingManager) {
        return showUpgradeIfNeeded(activity, billingManager);
    }

    /** A purchase failed: nothing is bought, the billing stand-in stays unpaid. */
    public static void handlePurchaseFail(Activity activity, BillingManager billingManager) {
        Log.d(TAG, "purchase failed, purchased=" + billingManager.isPurchased());
    }
}
