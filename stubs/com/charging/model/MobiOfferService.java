/*
 * Stand-in for the charging library's ad-report service, which sends ad events to an outside ad
 * server that can't be had here. It sends nothing: events go to the log only.
 */
package com.charging.model;

import android.content.Context;
import android.util.Log;

public class MobiOfferService {

    public static void reportAdEvent(Context context, String campId, String placement, String pkg,
            String source) {
        Log.d("MobiOfferService", placement + "/" + source);
    }
}
