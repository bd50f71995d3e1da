/* Stand-in for the CloudTech advanced native ad view, an outside ad SDK that can't be had here. */
package com.cloudtech.ads.core;

import android.content.Context;

public class CTAdvanceNative extends CTNative {
    public CTAdvanceNative(Context context, String title) {
        super(context, title);
    }
}
