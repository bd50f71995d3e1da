/*
 * Stand-in for the app's in-app billing client, which talks to an outside store service that can't
 * be had here. It answers unpaid: nothing is bought unless a test itself calls setPurchased.
 */
package com.zentelin.iphone.ad.billing;

public class BillingManager {
    private static boolean sPurchased;

    public boolean isPurchased() {
        return sPurchased;
    }

    /** Only for tests: marks the premium upgrade as bought (or not). */
    public static void setPurchased(boolean purchased) {
        sPurchased = purchased;
    }
}
