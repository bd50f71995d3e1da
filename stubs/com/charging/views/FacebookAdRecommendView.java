/*
 * Stand-in for the charging/ad library's ad card, outside code that can't be had here. It puts
 * itself into the native ad's frame and shows the ad's title; it keeps the listener it is given.
 */
package com.charging.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.facebook.ads.NativeAd;
import com.welrovan.ios.iphone.R;

public class FacebookAdRecommendView extends FrameLayout {
    /** Told of a click on the ad or on its close. */
    public interface OnActionListener {
        void onAction();
    }

    private CTAdvanceNative mAd;
    private int mCornerRadius;
    private OnActionListener mListener;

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

    public void bindAd(NativeAd ad, Activity activity) {
        TextView title = (TextView) findViewById(R.id.fb_recommend_title);
        if (title != null) {
            title.setText(ad.getTitle());
        }
    }

    public void setStyle(int style) {
    }

    public void setMargins(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setItemPadding(int padding) {
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }
}
