/*
 * Shows a preference screen filled from the drawer preferences XML resource. Any context can open
 * it through the static starter, and each creation also makes a new billing manager kept in a
 * public field.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.ad.billing.BillingManager;

/** The drawer settings: layout, transition, background, A-Z bar and menu. */
public class DrawerPrefActivity extends PreferenceActivity {
    public BillingManager mBillingManager;

    public static void startSettingDrawer(Context context) {
        context.startActivity(new Intent(context, DrawerPrefActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBillingManager = new BillingManager();
        addPreferencesFromResource(R.xml.drawer_preferences);
    }
}
