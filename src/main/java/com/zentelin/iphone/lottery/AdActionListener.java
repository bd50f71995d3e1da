package com.zentelin.iphone.lottery;

import com.charging.views.FacebookAdRecommendView;

/** A click on the ad or its close closes the result dialog. */
final class AdActionListener implements FacebookAdRecommendView.OnActionListener {
    private final LotteryActivity activity;

    AdActionListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.resultDialog.dismiss();
    }
}
