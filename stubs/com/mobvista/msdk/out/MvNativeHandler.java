/*
 * Stand-in for the Mobvista native ad handler, an outside ad SDK that can't be had here. A
 * registered view only logs its clicks.
 */
package com.mobvista.msdk.out;

import android.util.Log;
import android.view.View;

public class MvNativeHandler {
    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> Log.d("MvNativeHandler", "click " + campaign.getAppName()));
    }
}
