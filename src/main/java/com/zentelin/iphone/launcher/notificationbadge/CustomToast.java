/*
 * Keeps one process-wide instance that shows the notification-access guide as a long toast.
 * Showing again cancels the earlier toast first, so only one guide toast from this class is up at
 * a time.
 */
package com.zentelin.iphone.launcher.notificationbadge;

import android.content.Context;
import android.widget.Toast;

import com.welrovan.ios.iphone.R;

/** The toast that tells the user, over the notification-access screen, to turn the launcher on (MIUI). */
public class CustomToast {
    private static CustomToast sInstance;
    private final Context mContext;
    private Toast mToast;

    private CustomToast(Context context) {
        // The application context lets the long-lived singleton hold no activity.
        mContext = context.getApplicationContext();
    }

    public static CustomToast getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomToast(context);
        }
        return sInstance;
    }

    public void showGuideView() {
        removeGuideView();
        mToast = Toast.makeText(mContext, R.string.badge_access_guide, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void removeGuideView() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
