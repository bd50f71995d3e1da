package com.zentelin.iphone.launcher;

import android.view.View;

import com.zentelin.iphone.ad.FacebookAdRecommendView;

/** The close button of the recent ad's card: takes the card off the drag layer. */
final class AppsCustomizePagedView$4$1 implements View.OnClickListener {
    final AppsCustomizePagedView$4 this$1;
    final FacebookAdRecommendView val$recommendView;

    AppsCustomizePagedView$4$1(AppsCustomizePagedView$4 outer, FacebookAdRecommendView recommendView) {
        this$1 = outer;
        val$recommendView = recommendView;
    }

    @Override
    public final void onClick(View v) {
        this$1.this$0.mLauncher.getDragLayer().removeView(val$recommendView);
    }
}
