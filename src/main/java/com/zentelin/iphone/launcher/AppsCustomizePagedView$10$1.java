package com.zentelin.iphone.launcher;

import com.charging.model.MobiOfferService;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.analytics.EventTracker;

/** The ad on the recent ad's card was clicked: logs and reports it, and closes the card. */
final class AppsCustomizePagedView$10$1 implements FacebookAdRecommendView.AdListener {
    final AppsCustomizePagedView$10 this$1;
    final FacebookAdRecommendView val$recommendView;

    AppsCustomizePagedView$10$1(AppsCustomizePagedView$10 outer, FacebookAdRecommendView recommendView) {
        this$1 = outer;
        val$recommendView = recommendView;
    }

    @Override
    public final void onAdClicked() {
        EventTracker.logEvent(this$1.this$0.mLauncher, "ad_recent_click_para", "mobvista");
        MobiOfferService.reportClick(this$1.this$0.mLauncher, "", "recent", "", "mobvista", "mobvista_sdk_click");
        this$1.this$0.mLauncher.getDragLayer().removeView(val$recommendView);
    }
}
