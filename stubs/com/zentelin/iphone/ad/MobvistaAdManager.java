/*
 * Stand-in for the app's ad layer over the Mobvista SDK, which can't be had here. It loads nothing:
 * it hands back the campaign last given to setCampaign, or none, and a handler only while it has one.
 */
package com.zentelin.iphone.ad;

import android.content.Context;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

public class MobvistaAdManager {
    private static MobvistaAdManager sInstance;
    private Campaign mCampaign;
    private MvNativeHandler mHandler;

    public static synchronized MobvistaAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MobvistaAdManager();
        }
        return sInstance;
    }

    public Campaign getCampaign() {
        return mCampaign;
    }

    public void setCampaign(Campaign campaign) {
        mCampaign = campaign;
        mHandler = campaign == null ? null : new MvNativeHandler();
    }

    /** Loads nothing: no campaign comes but one a caller sets. */
    public void loadAd(Context context) {
    }

    public MvNativeHandler getNativeHandler() {
        return mHandler;
    }
}
