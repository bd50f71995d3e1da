/*
 * A GridLayout page that records its column and row counts for callers and can run a callback
 * once, after its next layout. setOnLayoutListener stores the callback and requests a layout, and
 * onLayout clears the callback before running it. removeAllViewsOnPage drops any pending callback
 * together with the children.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.widget.GridLayout;

/** A page of widget or wallpaper tiles in the edit-mode panel. */
public class PagedViewGridLayout extends GridLayout {
    private final int mCellCountX;
    private final int mCellCountY;
    private Runnable mOnLayoutListener;

    public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
        super(context);
        mCellCountX = cellCountX;
        mCellCountY = cellCountY;
    }

    public int getCellCountX() {
        return mCellCountX;
    }

    public int getCellCountY() {
        return mCellCountY;
    }

    /** Runs {@code r} once, after the next layout. */
    public void setOnLayoutListener(Runnable r) {
        mOnLayoutListener = r;
        // Requesting layout makes a layout pass come, so the callback runs even if nothing else
        // changed.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutListener != null) {
            Runnable r = mOnLayoutListener;
            // Cleared before running, so the callback fires once, and one it sets again waits for
            // the following layout.
            mOnLayoutListener = null;
            r.run();
        }
    }

    public void removeAllViewsOnPage() {
        removeAllViews();
        // The pending callback is dropped with the children, so it does not run on the emptied
        // page.
        mOnLayoutListener = null;
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }
}
