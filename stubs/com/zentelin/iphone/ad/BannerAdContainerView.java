/*
 * Stand-in for the banner ad container of the outside ad library. It is an empty frame: no ad is
 * loaded into it here.
 */
package com.zentelin.iphone.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdContainerView extends FrameLayout {
    public BannerAdContainerView(Context context) {
        super(context);
    }
}
