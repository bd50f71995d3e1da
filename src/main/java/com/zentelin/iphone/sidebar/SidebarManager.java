/*
 * Manages two overlay windows through the WindowManager. One is a narrow handle at the right edge,
 * shown or hidden to follow SidebarConfig. The other is a full-height panel listing launchable
 * apps from DrawerSortByFavoriteManager. Tapping the handle rebuilds the list and adds the panel;
 * a touch outside the panel, a tap on a row, or destroy removes it. mOverlayShowing and
 * Handle.mShowing mirror whether each view is attached, so a repeated add or remove call is
 * ignored.
 */
package com.zentelin.iphone.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.data.DrawerSortByFavoriteManager;

/**
 * The floating sidebar: a handle at the screen's right edge, drawn as an overlay window, and a panel
 * that slides over the screen from the same edge. A tap on the handle opens the panel; a touch
 * outside the panel closes it. The panel lists the apps the drawer started, most started first.
 */
public class SidebarManager {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final SidebarConfig mConfig;
    private final Handle mHandle;
    private final ScrollView mPanel;
    private final LinearLayout mRecents;
    /**
     * True between the panel's addView and removeView; guards both calls against being repeated.
     */
    private boolean mOverlayShowing;

    public SidebarManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Shared config whose handleEnabled is read on each preference change.
        mConfig = SidebarConfig.getInstance(context);
        mHandle = new Handle();
        mPanel = new ScrollView(context);
        mRecents = new LinearLayout(context);
        mRecents.setOrientation(LinearLayout.VERTICAL);
        mPanel.addView(mRecents);
        mPanel.setBackgroundResource(R.drawable.sidebar_panel);
        // Outside touches arrive here because the panel window is added with
        // FLAG_WATCH_OUTSIDE_TOUCH.
        mPanel.setOnTouchListener(this::onPanelTouch);
    }

    private boolean onPanelTouch(View v, MotionEvent event) {
        // Only the panel gets that flag, so only the panel closes on outside touches; other
        // touches fall through to the rows.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hideOverlay();
            return true;
        }
        return false;
    }

    private static int overlayType() {
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // releases use TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    private WindowManager.LayoutParams params(int width, int height, int flags) {
        // Both windows are non-focusable, so key input stays with the app underneath; flags add to
        // that.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, overlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | flags, PixelFormat.TRANSLUCENT);
        // Both windows sit at the end edge, centred vertically.
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        return lp;
    }

    private WindowManager.LayoutParams handleParams() {
        return params(mContext.getResources().getDimensionPixelSize(R.dimen.sidebar_handle_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.sidebar_handle_height), 0);
    }

    public void showOverlay() {
        // When the panel is already attached, another tap on the handle does nothing and the list
        // is not rebuilt.
        if (mOverlayShowing) {
            return;
        }
        // The list is rebuilt before the add, so the panel opens with the current list.
        fillRecents();
        // The panel's width comes from resources; its height fills the screen.
        mWindowManager.addView(mPanel, params(mContext.getResources().getDimensionPixelSize(
                R.dimen.sidebar_panel_width), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH));
        mOverlayShowing = true;
    }

    /** One row per app the drawer started, a tap starts it; with none yet, a line that says so. */
    private void fillRecents() {
        // Drops the rows of the previous showing.
        mRecents.removeAllViews();
        PackageManager pm = mContext.getPackageManager();
        // Entries are flattened component names; each is unflattened into a launch intent.
        for (String cn : DrawerSortByFavoriteManager.getInstance(mContext).getSortFavoriteList()) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(ComponentName.unflattenFromString(cn))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The row text is the resolved activity's label.
            TextView row = addRow(pm.resolveActivity(intent, 0).loadLabel(pm));
            // The intent captured here is the one started on tap; the panel closes first.
            row.setOnClickListener(v -> {
                hideOverlay();
                // FLAG_ACTIVITY_NEW_TASK, set above, is needed to start an activity from a context
                // that is not an activity, e.g. a service.
                mContext.startActivity(intent);
            });
        }
        // With no favourites, one placeholder row replaces an empty panel.
        if (mRecents.getChildCount() == 0) {
            addRow(mContext.getString(R.string.sidebar_no_recent_apps));
        }
    }

    private TextView addRow(CharSequence text) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(Color.WHITE);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.sidebar_recent_padding);
        row.setPadding(padding, padding, padding, padding);
        mRecents.addView(row);
        return row;
    }

    public void hideOverlay() {
        if (!mOverlayShowing) {
            return;
        }
        // Called only after the showing check, since WindowManager throws when asked to remove a
        // view that is not attached.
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
        // updateViewLayout needs an attached view, so a hidden handle is left alone; show() builds
        // fresh params anyway.
        if (mHandle.mShowing) {
            mWindowManager.updateViewLayout(mHandle.mView, handleParams());
        }
    }

    /** Follows a changed setting: the handle is shown only while it is enabled. */
    public void onPreferenceChanged(String key) {
        // The key is not checked: any change re-applies handleEnabled, and show and hide do
        // nothing when the handle is already in that state.
        if (mConfig.handleEnabled) {
            mHandle.show();
        } else {
            mHandle.hide();
        }
    }

    public void destroy() {
        // Removes both windows; each call does nothing for a window that is not attached.
        hideOverlay();
        mHandle.hide();
    }

    /** The handle's window at the screen's edge. */
    public final class Handle {
        /**
         * A plain view whose only content is its background drawable.
         */
        final View mView;
        /**
         * Mirrors whether mView is added to the WindowManager; refreshLayout reads it too.
         */
        boolean mShowing;

        Handle() {
            mView = new View(mContext);
            mView.setBackgroundResource(R.drawable.sidebar_handle);
            // A tap opens the panel; the handle itself stays.
            mView.setOnClickListener(v -> showOverlay());
        }

        public void show() {
            if (!mShowing) {
                // Handle params use resource width and height and no extra flags, so the handle
                // gets no outside touches.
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
