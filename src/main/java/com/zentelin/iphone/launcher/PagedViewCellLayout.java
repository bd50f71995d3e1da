package com.zentelin.iphone.launcher;

import android.content.Context;
import android.view.ViewGroup;

/** An empty page measured to learn the size of a page's content. */
public class PagedViewCellLayout extends ViewGroup {
    public PagedViewCellLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the spec mode, since the page has no children of its
        // own to measure.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
