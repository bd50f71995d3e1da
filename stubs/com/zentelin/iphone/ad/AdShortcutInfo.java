/*
 * Stand-in for the ad library's desktop ad shortcut: a desktop shortcut that also carries the ad's
 * data (the fields its callers set and read). It fetches nothing itself.
 */
package com.zentelin.iphone.ad;

import com.zentelin.iphone.launcher.ShortcutInfo;

public class AdShortcutInfo extends ShortcutInfo {
    public int adType;
    public int campId;
    public String trackLink;
    public String pidHead;
    public String offerSource;
    public String packageName;
}
