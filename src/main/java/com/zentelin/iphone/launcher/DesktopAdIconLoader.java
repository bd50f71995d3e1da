/*
 * When run, starts a Picasso download of the ad icon URL and hands the result to a
 * DesktopAdIconTarget, which reads this loader's launcher, ad info and JSON back through its
 * parent field.
 */
package com.zentelin.iphone.launcher;

import com.squareup.picasso.Picasso;
import com.zentelin.iphone.ad.AdShortcutInfo;

import org.json.JSONObject;

final class DesktopAdIconLoader implements Runnable {
    final Launcher launcher;
    final String iconUrl;
    final AdShortcutInfo adInfo;
    final JSONObject json;

    DesktopAdIconLoader(Launcher launcher, String iconUrl, AdShortcutInfo adInfo, JSONObject json) {
        this.launcher = launcher;
        this.iconUrl = iconUrl;
        this.adInfo = adInfo;
        this.json = json;
    }

    public final void run() {
        // Picasso delivers the bitmap to the target later, so this method returns before the image
        // arrives.
        Picasso.with(this.launcher.getApplicationContext()).load(this.iconUrl).into(new DesktopAdIconTarget(this));
    }
}
