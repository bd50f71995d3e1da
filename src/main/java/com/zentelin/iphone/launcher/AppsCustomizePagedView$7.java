package com.zentelin.iphone.launcher;

import android.view.View;

import com.charging.manager.ChargingManager;
import com.charging.model.MobiOfferService;
import com.charging.util.ChargingUtils;
import com.zentelin.iphone.analytics.EventTracker;

/**
 * Click handler for a suggested app in the recent list. It chooses how to open the offer from the
 * info type.
 */
final class AppsCustomizePagedView$7
  implements View.OnClickListener
{
  final AppsCustomizePagedView this$0;
  final SuggestAppInfo val$info;

  AppsCustomizePagedView$7(AppsCustomizePagedView paramAppsCustomizePagedView, SuggestAppInfo paramSuggestAppInfo)
  {
    this$0 = paramAppsCustomizePagedView;
    val$info = paramSuggestAppInfo;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    EventTracker.logEvent(this$0.mLauncher, "newad_recent_click_icon_para", "our");
    EventTracker.logEvent(this$0.mLauncher, "ad_recent_click_para", "our");
    // Type 104 builds its link with buildOfferUrl and type 107 with buildOfferUrlAlt. Both are
    // opened through openOffer, which receives the campaign and source.
    if (val$info.infoType == 104)
    {
      String url = MobiOfferService.buildOfferUrl(this$0.mLauncher, val$info.mMarketUrl, "ypidxir");
      ChargingUtils.openOffer(this$0.mLauncher, url, val$info.campId, val$info.mOfferSource, MobiOfferService.getChannel(this$0.mLauncher), val$info.mPkgName, "recent");
    }
    else if (val$info.infoType == 107)
    {
      String url = MobiOfferService.buildOfferUrlAlt(this$0.mLauncher, val$info.mMarketUrl, "pidxir");
      ChargingUtils.openOffer(this$0.mLauncher, url, val$info.campId, val$info.mOfferSource, MobiOfferService.getChannel(this$0.mLauncher), val$info.mPkgName, "recent");
    }
    else
    {
      String url = MobiOfferService.buildDirectUrl(this$0.mLauncher, val$info.mMarketUrl, "mpidxir");
      MobiOfferService.openUrl(this$0.mLauncher, url);
      MobiOfferService.reportClick(this$0.mLauncher, val$info.campId, "recent", val$info.mPkgName, val$info.mOfferSource, "manual_direct_url");
    }
    // The action is recorded with code 12 on every path, whichever branch opened the offer.
    ChargingManager.getInstance(this$0.mLauncher).recordAction(val$info.mPkgName, 12);
  }
}
