/*
 * Stand-in for the charging/ad library's ad card, outside code that can't be had here. It puts
 * itself into the native ad's frame and shows the ad's title.
 */
package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.welrovan.ios.iphone.R;

public class FacebookAdRecommendView extends FrameLayout {
    private CTAdvanceNative mAd;
    private int mCornerRadius;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(CTAdvanceNative ad, String placement) {
        mAd = ad;
        ad.addView(this);
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
    }

    public void refresh() {
        ((TextView) findViewById(R.id.fb_recommend_title)).setText(mAd.getTitle());
    }
}
