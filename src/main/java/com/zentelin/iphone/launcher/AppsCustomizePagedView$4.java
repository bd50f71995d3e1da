package com.zentelin.iphone.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.charging.model.MobiOfferService;
import com.facebook.ads.NativeAd;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.analytics.EventTracker;
import com.welrovan.ios.iphone.R;

/**
 * Click handler for a recent-apps ad of type NativeAd. It shows a recommend view with rounded 40dp
 * corners and a visible close button.
 */
final class AppsCustomizePagedView$4
  implements View.OnClickListener
{
  final AppsCustomizePagedView this$0;
  final NativeAd val$ad;

  AppsCustomizePagedView$4(AppsCustomizePagedView paramAppsCustomizePagedView, NativeAd paramac)
  {
    this$0 = paramAppsCustomizePagedView;
    val$ad = paramac;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Both the icon click and the big-picture display are logged before any view exists, so a
    // later inflate failure still counts them.
    EventTracker.logEvent(this$0.mLauncher, "newad_recent_click_icon_para", "fb");
    EventTracker.logEvent(this$0.mLauncher, "ad_recent_show_big_pic", "fb");
    MobiOfferService.reportClick(this$0.mLauncher, "", "recent", "", "fb");
    FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(this$0.mLauncher).inflate(R.layout.facebook_ad_recommend, null);
    LinearLayout localLinearLayout = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
    // MATCH_PARENT on both axes makes the view fill the drag layer.
    recommendView.setLayoutParams(new PagedView.LayoutParams(-1, -1));
    this$0.mLauncher.getDragLayer().addView(recommendView);
    recommendView.setAd(val$ad);
    recommendView.setCornerRadius(Utilities.pxFromDp(40.0F, this$0.getResources().getDisplayMetrics()));
    // The close button is made visible here and dismisses the same view instance.
    View localView = recommendView.findViewById(R.id.close);
    localView.setVisibility(View.VISIBLE);
    localView.setOnClickListener(new AppsCustomizePagedView$4$1(this, recommendView));
    recommendView.setAdListener(new AppsCustomizePagedView$4$2(this));
    recommendView.show();
    // The touch listener gets the inner container so it can tell touches inside it from touches
    // outside.
    recommendView.setOnTouchListener(new AppsCustomizePagedView$4$3(this, localLinearLayout, recommendView));
    recommendView.setOnKeyListener(this$0);
  }
}
