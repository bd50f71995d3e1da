package com.zentelin.iphone.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.charging.model.MobiOfferService;
import com.zentelin.iphone.ad.FacebookAdRecommendView;
import com.zentelin.iphone.ad.MobvistaAdManager;
import com.zentelin.iphone.analytics.EventTracker;
import com.welrovan.ios.iphone.R;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

/**
 * Click handler for a Mobvista recent-apps ad. It opens a full-screen recommend view over the drag
 * layer for the captured campaign.
 */
final class AppsCustomizePagedView$10
  implements View.OnClickListener
{
  final AppsCustomizePagedView this$0;
  final Campaign val$ad;

  AppsCustomizePagedView$10(AppsCustomizePagedView paramAppsCustomizePagedView, Campaign paramCampaign)
  {
    this$0 = paramAppsCustomizePagedView;
    val$ad = paramCampaign;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Without a native handler the click cannot be registered, so nothing is logged and no view is
    // shown.
    MvNativeHandler handler = MobvistaAdManager.getInstance(this$0.mLauncher).getNativeHandler();
    if (handler != null)
    {
      EventTracker.logEvent(this$0.mLauncher, "newad_recent_click_icon_para", "mobvista");
      MobiOfferService.reportClick(this$0.mLauncher, "", "recent", "", "mobvista");
      FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(this$0.mLauncher).inflate(R.layout.facebook_ad_recommend, null);
      LinearLayout localLinearLayout = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
      // A size of -1 by -1 is MATCH_PARENT on both axes, so the view covers the whole drag layer.
      recommendView.setLayoutParams(new PagedView.LayoutParams(-1, -1));
      // The view is attached before the ad is bound and shown, so show() runs on a view that is
      // already in the hierarchy.
      this$0.mLauncher.getDragLayer().addView(recommendView);
      recommendView.setAd(val$ad);
      recommendView.setAdListener(new AppsCustomizePagedView$10$1(this, recommendView));
      recommendView.show();
      // Clicks are tracked on the inner container only, after show(), so the surrounding area can
      // be used to dismiss the view.
      handler.registerView(localLinearLayout, val$ad);
      recommendView.setOnTouchListener(new AppsCustomizePagedView$10$2(this, localLinearLayout, recommendView));
      // Key events go to the paged view so it can handle keys such as back for the overlay.
      recommendView.setOnKeyListener(this$0);
    }
  }
}
