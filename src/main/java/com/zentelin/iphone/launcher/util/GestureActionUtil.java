package com.zentelin.iphone.launcher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.welrovan.ios.iphone.R;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.Workspace;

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

    /** The launcher's own actions a shortcut can run: their keys and names. */
    private static final String[] KK_ACTION_KEYS = {"t9_search", "launcher_edit_mode", "quick_setting", "hide_app"};
    /**
     * Must keep the same length and order as KK_ACTION_KEYS, because the picked index is used in
     * both.
     */
    private static final int[] KK_ACTION_TITLES = {R.string.t9_search, R.string.shortcut_edit_mode,
            R.string.setting_quick_setting, R.string.menu_hide_app};

    /** Lists the launcher's own actions; the one picked goes on the desktop page shown as a shortcut. */
    public static void showKKAction(final Launcher launcher, Workspace workspace) {
        String[] titles = new String[KK_ACTION_KEYS.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = launcher.getString(KK_ACTION_TITLES[i]);
        }
        new AlertDialog.Builder(launcher).setTitle(R.string.editmode_kk_action)
                .setItems(titles, (dialog, which) -> launcher.addKKActionShortcut(titles[which],
                        AppUtil.getIntentURI(launcher.getPackageName(), KK_ACTION_KEYS[which])))
                .show();
    }
}
