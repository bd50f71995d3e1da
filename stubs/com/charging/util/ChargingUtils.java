/*
 * Stand-in for the charging/ad library's offer opener, outside code that can't be had here. It
 * opens the offer's link as it is given and logs the offer.
 */
package com.charging.util;

import android.content.Context;
import android.util.Log;

import com.charging.model.MobiOfferService;

public class ChargingUtils {
    public static void openOffer(Context context, String url, String campId, String offerSource, String channel,
            String packageName, String placement) {
        Log.d("ChargingUtils", "offer " + campId + " " + packageName + " " + placement);
        MobiOfferService.openUrl(context, url);
    }
}
