/*
 * Stand-in for the app's ad layer's full-screen ad card, which draws an outside ad SDK's ad that
 * can't be had here. It shows the ad's title in its container; a tap on the container is the ad's
 * click and goes to the ad listener.
 */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;
import com.welrovan.ios.iphone.R;

public class FacebookAdRecommendView extends FrameLayout {
    /** Told when the shown ad is clicked. */
    public interface AdListener {
        void onAdClicked();
    }

    private AdListener mAdListener;
    private String mTitle;
    private int mCornerRadius;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(NativeAd ad) {
        mTitle = ad.getTitle();
    }

    public void setAd(DuNativeAd ad) {
        mTitle = ad.getTitle();
    }

    public void setAd(Campaign campaign) {
        mTitle = campaign.getAppName();
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void show() {
        ((TextView) findViewById(R.id.fb_recommend_title)).setText(mTitle);
        findViewById(R.id.fb_recommend_container).setOnClickListener(v -> {
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
        });
        setVisibility(View.VISIBLE);
    }
}
