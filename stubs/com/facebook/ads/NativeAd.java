/*
 * Stand-in for the Facebook Audience Network native ad, an outside ad SDK that can't be had here.
 * It holds only the title its maker gives it.
 */
package com.facebook.ads;

public class NativeAd {
    private final String mTitle;

    public NativeAd(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
