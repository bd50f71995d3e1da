package com.zentelin.iphone.launcher;

import com.charging.model.MobiOfferService;
import com.zentelin.iphone.ad.NativeAdHelper;
import com.zentelin.iphone.analytics.EventTracker;

/**
 * Runs when the helper reports its loaded event. This callback records a click for the recent-apps
 * ad, not a load.
 */
final class AppsCustomizePagedView$5
  implements NativeAdHelper.AdLoadedListener
{
  final AppsCustomizePagedView this$0;

  AppsCustomizePagedView$5(AppsCustomizePagedView paramAppsCustomizePagedView)
  {
    this$0 = paramAppsCustomizePagedView;
  }
  
  @Override
  public final void onAdLoaded()
  {
    EventTracker.logEvent(this$0.mLauncher, "ad_recent_click_para", "fb");
    EventTracker.logEvent(this$0.mLauncher, "fbad_drawer_recent_action_para", "click");
    // The extra sdk-click tag tells this report apart from the icon-click report made when the
    // view opens.
    MobiOfferService.reportClick(this$0.mLauncher, "", "recent", "", "fb", "fb_sdk_click");
  }
}
