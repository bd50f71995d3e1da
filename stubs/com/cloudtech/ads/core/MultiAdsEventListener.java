/* Stand-in for the CloudTech ad event listener, an outside ad SDK that can't be had here. */
package com.cloudtech.ads.core;

import android.util.Log;

public class MultiAdsEventListener {
    public void onAdviewClicked(CTNative ad) {
        Log.d("MultiAdsEventListener", "clicked " + ad.getTitle());
    }
}
