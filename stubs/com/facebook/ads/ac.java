/*
 * Stand-in for the Facebook Audience Network native ad (obfuscated name), an outside ad SDK that
 * can't be had here. It holds only the title its maker gives it.
 */
package com.facebook.ads;

public class ac {
    private final String mTitle;

    public ac(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
