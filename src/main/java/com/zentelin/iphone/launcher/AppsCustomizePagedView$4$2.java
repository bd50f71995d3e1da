package com.zentelin.iphone.launcher;

import com.charging.model.MobiOfferService;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.analytics.EventTracker;

/** The Facebook ad on the recent ad's card was clicked: logs and reports it. */
final class AppsCustomizePagedView$4$2 implements FacebookAdRecommendView.AdListener {
    final AppsCustomizePagedView$4 this$1;

    AppsCustomizePagedView$4$2(AppsCustomizePagedView$4 outer) {
        this$1 = outer;
    }

    @Override
    public final void onAdClicked() {
        EventTracker.logEvent(this$1.this$0.mLauncher, "ad_recent_click_para", "fb");
        MobiOfferService.reportClick(this$1.this$0.mLauncher, "", "recent", "", "fb", "fb_click");
    }
}
