package com.zentelin.iphone.launcher.setting;

import android.content.Context;
import android.view.WindowManager;

/** The eye-protection overlay as a toast-type window, which MIUI 8 shows without the overlay permission. */
public class ColorViewToast extends ColorViewManager {
    /**
     * Separate from ColorViewManager's instance, so each keeps and adds its own view.
     */
    private static ColorViewToast sInstance;

    private ColorViewToast(Context context) {
        super(context);
    }

    /**
     * Keeps the application context, so no activity is held.
     */
    public static ColorViewToast getInstance(Context context) {
        // A new application (a restarted process) gets its own overlay.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ColorViewToast(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Used by the inherited addView; everything else about the overlay is as in ColorViewManager.
     */
    @Override
    int windowType() {
        return WindowManager.LayoutParams.TYPE_TOAST;
    }
}
