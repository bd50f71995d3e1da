package com.zentelin.iphone.launcher.setting.pref;

import android.app.Activity;

import com.zentelin.iphone.ad.billing.BillingManager;

/** The security and privacy settings screen; only what the drawer's files use of it is here. */
public class CommonSecurityAndPrivacyPrefActivity extends Activity {
    /**
     * The billing state this screen shares; as a Java field it is null until something sets it.
     */
    public BillingManager mBillingManager;
}
