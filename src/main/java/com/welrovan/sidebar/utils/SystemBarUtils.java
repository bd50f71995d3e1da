package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Sizes and colours of the system's status and navigation bars. */
public class SystemBarUtils {

    /** The height of the navigation bar in px, or 0 where the device has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // The dimen is looked up by name at run time; an id of 0 means the platform has no such
        // resource, and the height is then taken as 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Paints the status bar of {@code activity} in {@code color}, where the system lets apps do so. */
    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists from API 21; on older systems nothing is changed and the
        // bar keeps its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the bar's background, so the colour set
            // below would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
