package com.zentelin.iphone.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** A touch outside the recent ad's card takes the native ad (which holds the card) off the drag layer. */
final class AppsCustomizePagedView$8$1 implements View.OnTouchListener {
    final AppsCustomizePagedView$8 this$1;
    final LinearLayout val$container;

    AppsCustomizePagedView$8$1(AppsCustomizePagedView$8 outer, LinearLayout container) {
        this$1 = outer;
        val$container = container;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !AppsCustomizePagedView.isInside(val$container, event)) {
            this$1.this$0.mLauncher.getDragLayer().removeView(this$1.val$ctAdvanceNative);
        }
        return true;
    }
}
