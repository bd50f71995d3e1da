/*
 * Acts on the prize in the result dialog only after a fresh spin's preview has loaded. For a theme
 * it launches the installed theme app or views its resolved download URL. For a wallpaper it sets
 * the preview bitmap as the system wallpaper. Failures are only logged, and the dialog is
 * dismissed in every case.
 */
package com.zentelin.iphone.lottery;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.welrovan.theme.ThemeUrls;
import com.welrovan.theme.store.model.ThemeInfo;
import com.zentelin.iphone.launcher.util.AppUtil;

/**
 * The result dialog's open button: a won theme opens (its app when installed, else its download
 * from the theme server); a won wallpaper is set from the loaded preview.
 */
final class OpenRewardClickListener implements View.OnClickListener {
    private final LotteryActivity activity;

    OpenRewardClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A selectedThemeIndex below 0 means no theme was drawn, so the theme branch is skipped.
        if (activity.isFreshSpin && activity.showingTheme && activity.selectedThemeIndex >= 0) {
            ThemeInfo theme = activity.themeList.get(activity.selectedThemeIndex);
            Intent intent = AppUtil.isInstalledPackage(activity, theme.packageName)
                    ? activity.getPackageManager().getLaunchIntentForPackage(theme.packageName)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(ThemeUrls.resolveUrl(theme.zipUrl)));
            // getLaunchIntentForPackage can return null for a package with no launcher activity;
            // nothing starts then.
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.w("Lottery", "theme not opened", e);
                }
            }
        } else if (activity.isFreshSpin && activity.showingWallpaper) {
            Drawable drawable = activity.wallpaperPreview.getDrawable();
            // Only a bitmap-backed preview can be set; any other drawable, or none, is skipped.
            if (drawable instanceof BitmapDrawable) {
                try {
                    WallpaperManager.getInstance(activity).setBitmap(((BitmapDrawable) drawable).getBitmap());
                } catch (Exception e) {
                    Log.w("Lottery", "wallpaper not set", e);
                }
            }
        }
        activity.resultDialog.dismiss();
    }
}
