package com.zentelin.iphone.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.charging.model.NativeAdManager;
import com.charging.views.FacebookAdRecommendView;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.zentelin.iphone.analytics.EventTracker;
import com.welrovan.ios.iphone.R;

/**
 * Click handler for a CTAdvanceNative recent-apps ad. It shows a charging-style recommend view
 * with 5dp corners.
 */
final class AppsCustomizePagedView$8
  implements View.OnClickListener
{
  final AppsCustomizePagedView this$0;
  final CTAdvanceNative val$ctAdvanceNative;
  private static AppsCustomizePagedView$8$2 sAdClickListener;

  AppsCustomizePagedView$8(AppsCustomizePagedView paramAppsCustomizePagedView, CTAdvanceNative paramCTAdvanceNative)
  {
    this$0 = paramAppsCustomizePagedView;
    val$ctAdvanceNative = paramCTAdvanceNative;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    EventTracker.logEvent(this$0.mLauncher, "newad_recent_click_icon_para", "yeah");
    EventTracker.logEvent(this$0.mLauncher, "ad_recent_show_big_pic", "yeah");
    FacebookAdRecommendView recommendView = (FacebookAdRecommendView)LayoutInflater.from(this$0.mLauncher).inflate(R.layout.charging_facebook_ad_recommend, null);
    LinearLayout localLinearLayout = (LinearLayout)recommendView.findViewById(R.id.fb_recommend_container);
    recommendView.setLayoutParams(new PagedView.LayoutParams(-1, -1));
    // setAd receives the native ad and the recent tag before the native ad is added to the drag
    // layer.
    recommendView.setAd(val$ctAdvanceNative, "recent");
    // Here the native ad itself is added to the drag layer, not recommendView.
    this$0.mLauncher.getDragLayer().addView(val$ctAdvanceNative);
    // This id marks the added native ad so code that looks it up by id can find it.
    val$ctAdvanceNative.setId(R.id.fb_recommend_parent);
    recommendView.setCornerRadius(Utilities.pxFromDp(5.0F, this$0.getResources().getDisplayMetrics()));
    recommendView.refresh();
    recommendView.setOnTouchListener(new AppsCustomizePagedView$8$1(this, localLinearLayout));
    // The listener is added once, so each ad-view click is reported once however often the card
    // is opened.
    if (sAdClickListener == null) {
      sAdClickListener = new AppsCustomizePagedView$8$2(this);
      NativeAdManager.getInstance(this$0.mLauncher).addListener(sAdClickListener);
    }
  }
}
