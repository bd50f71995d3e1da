package com.welrovan.theme.store;

import android.content.Intent;

import com.charging.util.AnalyticsUtil;
import com.welrovan.theme.store.model.ThemeInfo;

/**
 * Applies a built-in theme or an installed theme app: marks it current, tells the launcher by the
 * ACTION_APPLY_THEME broadcast, sets the wallpaper the theme app ships, and ends the tab's apply.
 */
class DelayedApplyRunnable implements Runnable {
    private final MineThemeTabView mTab;
    private final int mPosition;

    DelayedApplyRunnable(MineThemeTabView tab, int position) {
        mTab = tab;
        mPosition = position;
    }

    @Override
    public void run() {
        ThemeInfo themeInfo = mTab.themes.get(mPosition);
        // Every flag is cleared first, so only the applied theme ends up marked current.
        for (ThemeInfo info : mTab.themes) {
            info.current = false;
        }
        themeInfo.current = true;
        mTab.currentPackage = themeInfo.packageName;
        Intent intent = new Intent("com.welrovan.ios.iphone.ACTION_APPLY_THEME");
        // The package name serves as both the file name and the package extra.
        intent.putExtra("EXTRA_THEME_FILE_NAME", themeInfo.packageName);
        intent.putExtra("EXTRA_THEME_PKG", themeInfo.packageName);
        intent.putExtra("EXTRA_THEME_NAME", themeInfo.name);
        mTab.context.sendBroadcast(intent);
        mTab.setWallpaperFromPackage(themeInfo.packageName);
        AnalyticsUtil.logEvent(mTab.context, "ui_theme_apply_para", themeInfo.name);
        // Called last, after the broadcast and the wallpaper, so the tab finishes once everything
        // is sent.
        mTab.onApplyFinished();
    }
}
