/*
 * Stand-in for the charging/ad library's offer service, outside code that can't be had here. Click
 * reports go to the log only; links are handed back as given; the offer is the one last given to
 * setOffer, or none.
 */
package com.charging.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class MobiOfferService {
    private static final String TAG = "MobiOfferService";
    private static Offer sOffer;

    /** An offer of the own ad server. */
    public static class Offer {
        public String title;
        public String campId;
        public String packageName;
        public String marketUrl;
        public String source;
        public int type;
    }

    public static Offer getOffer(Context context) {
        return sOffer;
    }

    public static void setOffer(Offer offer) {
        sOffer = offer;
    }

    public static void reportClick(Context context, String campId, String placement, String packageName,
            String source) {
        Log.d(TAG, "click " + placement + " " + source + " " + campId + " " + packageName);
    }

    public static void reportClick(Context context, String campId, String placement, String packageName,
            String source, String tag) {
        Log.d(TAG, "click " + placement + " " + source + " " + campId + " " + packageName + " " + tag);
    }

    public static String buildOfferUrl(Context context, String url, String pidKey) {
        return url;
    }

    public static String buildOfferUrlAlt(Context context, String url, String pidKey) {
        return url;
    }

    public static String buildDirectUrl(Context context, String url, String pidKey) {
        return url;
    }

    public static String getChannel(Context context) {
        return context.getPackageName();
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + url);
        }
    }

    public static void reportAdEvent(Context context, String campId, String placement, String pkg,
            String source) {
        Log.d(TAG, "event " + placement + "/" + source);
    }
}
