package com.zentelin.iphone.launcher.util;

import android.app.Activity;
import android.view.WindowManager;

/** The actions the launcher's gestures and shortcuts run. */
public class GestureActionUtil {

    /** Hides or shows the system status bar over {@code activity}. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
