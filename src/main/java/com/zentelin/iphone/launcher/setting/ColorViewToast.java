package com.zentelin.iphone.launcher.setting;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.ios.iphone.R;

/** The eye-protection overlay as a toast-type window, which MIUI 8 shows without the overlay permission. */
public class ColorViewToast {
    private static ColorViewToast sInstance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final View mColorView;

    private ColorViewToast(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mColorView = new View(context);
        mColorView.setBackgroundColor(context.getResources().getColor(R.color.eye_protection_overlay));
    }

    public static ColorViewToast getInstance(Context context) {
        // A new application (a restarted process) gets its own overlay.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ColorViewToast(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addView() {
        if (mColorView.getParent() == null) {
            mWindowManager.addView(mColorView,
                    ColorViewManager.overlayParams(WindowManager.LayoutParams.TYPE_TOAST));
        }
    }

    public void removeView() {
        if (mColorView.getParent() != null) {
            mWindowManager.removeView(mColorView);
        }
    }
}
