package com.zentelin.iphone.sidebar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.ios.iphone.R;

/**
 * The floating sidebar: a handle at the screen's right edge, drawn as an overlay window, and a panel
 * that slides over the screen from the same edge. A tap on the handle opens the panel; a touch
 * outside the panel closes it.
 */
public class SidebarManager {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final SidebarConfig mConfig;
    private final Handle mHandle;
    private final View mPanel;
    private boolean mOverlayShowing;

    public SidebarManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mConfig = SidebarConfig.getInstance(context);
        mHandle = new Handle();
        mPanel = new View(context);
        mPanel.setBackgroundResource(R.drawable.sidebar_panel);
        mPanel.setOnTouchListener(this::onPanelTouch);
    }

    private boolean onPanelTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hideOverlay();
            return true;
        }
        return false;
    }

    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    private WindowManager.LayoutParams params(int width, int height, int flags) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, overlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | flags, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        return lp;
    }

    private WindowManager.LayoutParams handleParams() {
        return params(mContext.getResources().getDimensionPixelSize(R.dimen.sidebar_handle_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.sidebar_handle_height), 0);
    }

    public void showOverlay() {
        if (mOverlayShowing) {
            return;
        }
        mWindowManager.addView(mPanel, params(mContext.getResources().getDimensionPixelSize(
                R.dimen.sidebar_panel_width), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH));
        mOverlayShowing = true;
    }

    public void hideOverlay() {
        if (!mOverlayShowing) {
            return;
        }
        mWindowManager.removeView(mPanel);
        mOverlayShowing = false;
    }

    public boolean isOverlayShowing() {
        return mOverlayShowing;
    }

    public Handle getHandle() {
        return mHandle;
    }

    /** Lays the handle out again, e.g. after the screen turned. */
    public void refreshLayout() {
        if (mHandle.mShowing) {
            mWindowManager.updateViewLayout(mHandle.mView, handleParams());
        }
    }

    /** Follows a changed setting: the handle is shown only while it is enabled. */
    public void onPreferenceChanged(String key) {
        if (mConfig.handleEnabled) {
            mHandle.show();
        } else {
            mHandle.hide();
        }
    }

    public void destroy() {
        hideOverlay();
        mHandle.hide();
    }

    /** The handle's window at the screen's edge. */
    public final class Handle {
        final View mView;
        boolean mShowing;

        Handle() {
            mView = new View(mContext);
            mView.setBackgroundResource(R.drawable.sidebar_handle);
            mView.setOnClickListener(v -> showOverlay());
        }

        public void show() {
            if (!mShowing) {
                mWindowManager.addView(mView, handleParams());
                mShowing = true;
            }
        }

        public void hide() {
            if (mShowing) {
                mWindowManager.removeView(mView);
                mShowing = false;
            }
        }
    }
}
