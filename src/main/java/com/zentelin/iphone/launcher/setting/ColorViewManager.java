package com.zentelin.iphone.launcher.setting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.ios.iphone.R;

/** The eye-protection overlay: a tinted window over the whole screen that lets touches through. */
public class ColorViewManager {
    private static ColorViewManager sInstance;

    /**
     * Package-private so the getInstance of this class and of ColorViewToast can compare it with
     * the caller's application context.
     */
    final Context mContext;
    private final WindowManager mWindowManager;
    private final View mColorView;

    ColorViewManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // One view serves every add and remove of this instance.
        mColorView = new View(context);
        mColorView.setBackgroundColor(context.getResources().getColor(R.color.eye_protection_overlay));
    }

    public static ColorViewManager getInstance(Context context) {
        // A new application (a restarted process) gets its own overlay.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ColorViewManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addView() {
        // An attached view has a parent; adding it a second time would throw, so repeated calls
        // add it once.
        if (mColorView.getParent() == null) {
            mWindowManager.addView(mColorView, overlayParams(windowType()));
        }
    }

    /** The overlay's window type: an app overlay where the system has one. */
    int windowType() {
        // ColorViewToast overrides this; addView reads it on each add.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    public void removeView() {
        // Removing a view that is not attached would throw, so only an attached view is removed.
        if (mColorView.getParent() != null) {
            mWindowManager.removeView(mColorView);
        }
    }

    /** Full-screen window params of {@code type} that take neither focus nor touches. */
    private static WindowManager.LayoutParams overlayParams(int type) {
        // FLAG_LAYOUT_IN_SCREEN lets the window cover the whole screen, status bar area included.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
    }
}
