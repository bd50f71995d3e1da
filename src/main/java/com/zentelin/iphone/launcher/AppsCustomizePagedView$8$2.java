package com.zentelin.iphone.launcher;

import com.charging.model.MobiOfferService;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.MultiAdsEventListener;
import com.zentelin.iphone.analytics.EventTracker;

/**
 * Listener added to the native ad manager when a recent-apps ad view opens. It logs and reports
 * each click on an ad view.
 */
final class AppsCustomizePagedView$8$2
  extends MultiAdsEventListener
{
  final AppsCustomizePagedView$8 this$1;

  AppsCustomizePagedView$8$2(AppsCustomizePagedView$8 param8)
  {
    this$1 = param8;
  }
  
  @Override
  public final void onAdviewClicked(CTNative paramCTNative)
  {
    // The base handler runs first, and the click is logged only after it returns.
    super.onAdviewClicked(paramCTNative);
    EventTracker.logEvent(this$1.this$0.mLauncher, "ad_recent_click_para", "yeah");
    MobiOfferService.reportClick(this$1.this$0.mLauncher, "", "recent", "", "yeah_sdk", "yeah_sdk_click");
  }
}
