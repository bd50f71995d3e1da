/*
 * When the icon started by DesktopAdIconLoader arrives, builds a new one-by-one ad shortcut from
 * the loader's ad info and JSON, and places it in a free cell of the workspace screen at page
 * index 1. The shortcut is added as a view, written to the database through LauncherModel, and the
 * add time is saved through ChargingVersionService. The static sLoading set holds each target from
 * onPrepareLoad until the load succeeds or fails. If that screen is missing or has no free cell,
 * nothing is added and the bitmap is dropped.
 */
package com.zentelin.iphone.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zentelin.iphone.ad.AdShortcutInfo;
import com.lib.ch.ChargingVersionService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

final class DesktopAdIconTarget implements Target {
    /** Targets whose icon is still loading, held here as Picasso keeps targets only weakly. */
    static final Set<Target> sLoading = new HashSet<Target>();
    final DesktopAdIconLoader parent;

    DesktopAdIconTarget(DesktopAdIconLoader parent) {
        this.parent = parent;
    }

    public final void onBitmapFailed(Drawable errorDrawable) {
        sLoading.remove(this);
    }

    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        sLoading.add(this);
    }

    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Removing first releases the strong reference no matter how the placement below turns
        // out.
        sLoading.remove(this);
        AdShortcutInfo shortcut = new AdShortcutInfo();
        shortcut.adType = this.parent.adInfo.adType;
        shortcut.campId = this.parent.adInfo.campId;
        shortcut.trackLink = this.parent.adInfo.trackLink;
        shortcut.pidHead = this.parent.adInfo.pidHead;
        shortcut.offerSource = this.parent.adInfo.offerSource;
        shortcut.title = this.parent.adInfo.title;
        shortcut.spanX = 1;
        shortcut.spanY = 1;
        // A JSON without pkg_name gives an empty package name rather than null.
        shortcut.packageName = this.parent.json.optString("pkg_name", "");
        long screenId = this.parent.launcher.mWorkspace.getScreenIdForPageIndex(1);
        CellLayout cellLayout = this.parent.launcher.mWorkspace.getScreenWithId(screenId);
        int[] cell = new int[2];
        // The null check covers a page index with no screen; findCellForSpan writes the chosen
        // column and row into cell for the span of 1 by 1.
        if (cellLayout != null && cellLayout.findCellForSpan(cell, 1, 1)) {
            try {
                Intent intent = Intent.parseUri(
                        this.parent.launcher.getPackageName() + "://kk_ad_first/", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcut.intent = intent;
            } catch (Exception e) {
                e.printStackTrace();
            }

            shortcut.cellX = cell[0];
            shortcut.cellY = cell[1];
            shortcut.container = -100L;
            shortcut.screenId = screenId;
            // The title is attached below the downloaded bitmap, the result becomes a launcher
            // icon, and the ad mark is then added on top.
            Bitmap iconBitmap = Utilities.createIconBitmap(this.parent.launcher.mIconCache.attachBelowUponBitmapDrawable(new BitmapDrawable(bitmap), shortcut.title.toString()), this.parent.launcher.getApplicationContext());
            Bitmap adIcon = Utilities.addAdIcon(this.parent.launcher.getApplicationContext(), iconBitmap);
            shortcut.setIcon(adIcon);
            View view = this.parent.launcher.createShortcut(shortcut);
            // The view and the database row are given the same container, screen id and cell
            // values.
            this.parent.launcher.mWorkspace.addInScreen(view, -100L, screenId, cell[0], cell[1], shortcut.spanX, shortcut.spanY);
            LauncherModel.addItemToDatabase(this.parent.launcher.getApplicationContext(), shortcut, -100L, screenId, cell[0], cell[1]);
            ChargingVersionService.saveAddDesktopAdTime(this.parent.launcher.getApplicationContext());
        }

    }
}
