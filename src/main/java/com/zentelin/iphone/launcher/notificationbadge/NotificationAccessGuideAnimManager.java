/*
 * A single shared instance adds a text bar as its own window at the bottom of the screen, over
 * other apps. showGuideView first removes any bar it added before, then adds a new one and slides
 * it up into place; removeGuideView takes it away. mGuideView is set only after addView succeeds,
 * so removeGuideView removes only a window that was actually added.
 */
package com.zentelin.iphone.launcher.notificationbadge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

/** The guide shown over the notification-access screen: a bar that tells the user to turn the launcher on. */
public class NotificationAccessGuideAnimManager {
    private static NotificationAccessGuideAnimManager sInstance;
    private final Context mContext;
    private View mGuideView;

    private NotificationAccessGuideAnimManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static NotificationAccessGuideAnimManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationAccessGuideAnimManager(context);
        }
        return sInstance;
    }

    /** Slides the guide bar in at the bottom of the screen. */
    public void showGuideView() {
        removeGuideView();
        TextView guide = new TextView(mContext);
        guide.setText(R.string.badge_access_guide);
        // Mostly opaque black behind white text keeps the message readable over any screen.
        guide.setBackgroundColor(0xCC000000);
        guide.setTextColor(0xFFFFFFFF);
        // An app overlay window on Android O and later, a phone window before. The window is
        // neither focusable nor touchable, so keys and taps reach the settings screen under it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        try {
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(guide, lp);
            mGuideView = guide;
            // The bar starts 200 pixels below its place and moves up to it in 300 ms.
            guide.setTranslationY(200f);
            guide.animate().translationY(0f).setDuration(300).start();
        } catch (RuntimeException e) {
            // Without the overlay permission the settings screen is shown without the guide.
        }
    }

    public void removeGuideView() {
        // This is null when no bar is shown or when adding one failed, so calling this twice, or
        // before any show, does nothing.
        if (mGuideView != null) {
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(mGuideView);
            mGuideView = null;
        }
    }
}
