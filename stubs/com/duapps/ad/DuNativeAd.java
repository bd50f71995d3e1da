/*
 * Stand-in for the DU ad platform's native ad, an outside ad SDK that can't be had here. It holds
 * only the title its maker gives it; a registered view only logs its clicks.
 */
package com.duapps.ad;

import android.util.Log;
import android.view.View;

public class DuNativeAd {
    private final String mTitle;

    public DuNativeAd(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> Log.d("DuNativeAd", "click " + mTitle));
    }
}
