package com.zentelin.iphone.lottery;

import com.squareup.picasso.Callback;

/** The won wallpaper counts only once its preview has loaded. */
final class WallpaperPreviewLoadListener implements Callback {
    private final LotteryActivity activity;

    WallpaperPreviewLoadListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.isFreshSpin = true;
    }

    @Override
    public void onError() {
    }
}
