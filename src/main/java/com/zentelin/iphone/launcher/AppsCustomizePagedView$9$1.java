package com.zentelin.iphone.launcher;

import com.charging.model.MobiOfferService;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.analytics.EventTracker;

/** The ad on the recent ad's card was clicked: logs and reports it, and closes the card. */
final class AppsCustomizePagedView$9$1 implements FacebookAdRecommendView.AdListener {
    final AppsCustomizePagedView$9 this$1;
    final FacebookAdRecommendView val$recommendView;

    AppsCustomizePagedView$9$1(AppsCustomizePagedView$9 outer, FacebookAdRecommendView recommendView) {
        this$1 = outer;
        val$recommendView = recommendView;
    }

    @Override
    public final void onAdClicked() {
        EventTracker.logEvent(this$1.this$0.mLauncher, "ad_recent_click_para", "du");
        MobiOfferService.reportClick(this$1.this$0.mLauncher, "", "recent", "", "du", "du_sdk_click");
        this$1.this$0.mLauncher.getDragLayer().removeView(val$recommendView);
    }
}
