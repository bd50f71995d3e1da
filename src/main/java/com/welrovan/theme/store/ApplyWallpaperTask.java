/*
 * In the background it decodes the image at paths[0], scales it to the screen, sets it as the
 * wallpaper, and records its size under the file's name. Back on the main thread it ends the tab's
 * apply whatever the outcome.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.welrovan.theme.store.wallpaper.WallpaperHelper;

import java.io.File;

/** Sets the wallpaper.jpg of a downloaded theme as the wallpaper, then ends the tab's apply. */
class ApplyWallpaperTask extends AsyncTask<String, Void, Boolean> {
    private final MineThemeTabView mTab;

    ApplyWallpaperTask(MineThemeTabView tab) {
        mTab = tab;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // With wallpapers turned off on the tab, nothing is decoded or set, but onPostExecute
        // still ends the apply.
        if (mTab.wallpaperDisabled) {
            return false;
        }
        Context context = mTab.context;
        PointF size = WallpaperHelper.getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Bitmap scaled = WallpaperHelper.scaleToScreen(BitmapFactory.decodeFile(paths[0]), size, null);
        if (scaled == null) {
            return false;
        }
        boolean set = WallpaperHelper.setWallpaperBitmap(context, scaled, size);
        // The saved dimension and the broadcast happen only when the system accepted the bitmap.
        if (set) {
            WallpaperHelper.saveWallpaperDimension(context,
                    WallpaperHelper.getNameFromUri(Uri.fromFile(new File(paths[0]))), size);
            WallpaperHelper.sendWallpaperSavedBroadcast(context);
        }
        return set;
    }

    @Override
    protected void onPostExecute(Boolean set) {
        // The result is ignored, so success, failure and the disabled case all finish the apply
        // the same way.
        mTab.onApplyFinished();
    }
}
