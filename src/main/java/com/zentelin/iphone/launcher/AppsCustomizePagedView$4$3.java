package com.zentelin.iphone.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zentelin.iphone.ad.FacebookAdRecommendView;

/** A touch outside the recent ad's card takes the card off the drag layer. */
final class AppsCustomizePagedView$4$3 implements View.OnTouchListener {
    final AppsCustomizePagedView$4 this$1;
    final LinearLayout val$container;
    final FacebookAdRecommendView val$recommendView;

    AppsCustomizePagedView$4$3(AppsCustomizePagedView$4 outer, LinearLayout container,
            FacebookAdRecommendView recommendView) {
        this$1 = outer;
        val$container = container;
        val$recommendView = recommendView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && !AppsCustomizePagedView.isInside(val$container, event)) {
            this$1.this$0.mLauncher.getDragLayer().removeView(val$recommendView);
        }
        return true;
    }
}
