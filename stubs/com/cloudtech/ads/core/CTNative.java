/*
 * Stand-in for the CloudTech native ad view, an outside ad SDK that can't be had here: an empty
 * frame holding the title its maker gives it.
 */
package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

public class CTNative extends FrameLayout {
    private final String mTitle;

    public CTNative(Context context, String title) {
        super(context);
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
