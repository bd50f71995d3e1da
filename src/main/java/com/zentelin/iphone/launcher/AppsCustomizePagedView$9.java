package com.zentelin.iphone.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.charging.model.MobiOfferService;
import com.duapps.ad.DuNativeAd;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.analytics.EventTracker;
import com.welrovan.ios.iphone.R;

/**
 * Click handler for a DuNativeAd recent-apps ad. It shows the shared recommend view full screen.
 */
final class AppsCustomizePagedView$9
  implements View.OnClickListener
{
  final AppsCustomizePagedView this$0;
  final DuNativeAd val$ad;

  AppsCustomizePagedView$9(AppsCustomizePagedView paramAppsCustomizePagedView, DuNativeAd paramDuNativeAd)
  {
    this$0 = paramAppsCustomizePagedView;
    val$ad = paramDuNativeAd;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    EventTracker.logEvent(this$0.mLauncher, "newad_recent_click_icon_para", "du");
    MobiOfferService.reportClick(this$0.mLauncher, "", "recent", "", "du");
    FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(this$0.mLauncher).inflate(R.layout.facebook_ad_recommend, null);
    LinearLayout localLinearLayout = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
    recommendView.setLayoutParams(new PagedView.LayoutParams(-1, -1));
    // The view is added to the drag layer before setAd and show, so it is attached when shown.
    this$0.mLauncher.getDragLayer().addView(recommendView);
    recommendView.setAd(val$ad);
    recommendView.setAdListener(new AppsCustomizePagedView$9$1(this, recommendView));
    recommendView.show();
    // Interaction is registered on the inner container after show(), so taps outside it are left
    // to the touch listener.
    val$ad.registerViewForInteraction(localLinearLayout);
    recommendView.setOnTouchListener(new AppsCustomizePagedView$9$2(this, localLinearLayout, recommendView));
    // Back and other keys are routed to the paged view while the overlay is open.
    recommendView.setOnKeyListener(this$0);
  }
}
