/*
 * Stand-in for the charging library's native-ad card (an outside ad library that can't be had
 * here). It shows nothing of the ad; it keeps the listener it is given.
 */
package com.charging.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.ac;

public class FacebookAdRecommendView extends FrameLayout {
    /** Told of a click on the ad or on its close. */
    public interface OnActionListener {
        void onAction();
    }

    private OnActionListener mListener;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAd(ac ad, Activity activity) {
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
