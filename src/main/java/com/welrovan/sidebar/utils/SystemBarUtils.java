package com.welrovan.sidebar.utils;

import android.content.Context;
import android.content.res.Resources;

/** Sizes and colours of the system's status and navigation bars. */
public class SystemBarUtils {

    /** The height of the navigation bar in px, or 0 where the device has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
