/* Stand-in for the outside Facebook ad loader, which can't be had here: it loads nothing, it keeps the placement id. */
package com.lib.facebookad;

import android.content.Context;

public class FacebookAdLoader {
    static String sFacebookPid;

    public static void init(Context context) {
    }

    public static void setFacebookPid(String pid) {
        sFacebookPid = pid;
    }
}
