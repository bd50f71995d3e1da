package com.zentelin.iphone.lottery;

import com.squareup.picasso.Callback;

/** The won theme counts only once its preview has loaded. */
final class ThemePreviewLoadListener implements Callback {
    private final LotteryActivity activity;

    ThemePreviewLoadListener(LotteryActivity activity) {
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
