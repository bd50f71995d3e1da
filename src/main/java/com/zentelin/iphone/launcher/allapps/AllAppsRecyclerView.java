/*
 * Holds one fast-scroll bar built against this list and asks it to redraw its thumb after every
 * scroll step, so the thumb follows the list position.
 */
package com.zentelin.iphone.launcher.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zentelin.iphone.launcher.BaseRecyclerViewFastScrollBar;

/** The drawer's scrolling app grid, with a fast-scroll thumb. */
public class AllAppsRecyclerView extends RecyclerView {
    private final BaseRecyclerViewFastScrollBar mScrollbar;

    public AllAppsRecyclerView(Context context) {
        super(context);
        mScrollbar = new BaseRecyclerViewFastScrollBar(this);
    }

    public BaseRecyclerViewFastScrollBar getmScrollbar() {
        return mScrollbar;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Runs after the base class has handled the scroll, so the thumb is computed from the new
        // offset.
        mScrollbar.updateThumb();
    }
}
