package com.zentelin.iphone.launcher;

import android.content.Context;
import android.view.View;

/** A page of icons in the edit-mode panel: a cell grid of its own size. */
public class AppsCustomizeCellLayout extends CellLayout {
    /**
     * The paged view and the third argument are not kept. Only the context reaches the cell grid.
     */
    public AppsCustomizeCellLayout(Context context, PagedView pagedView, View unused) {
        super(context);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public void removeAllViewsOnPage() {
        removeAllViews();
    }

    /**
     * markCells is not passed on; the call goes to the four-argument form whatever its value.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        return addViewToCellLayout(child, index, childId, lp);
    }
}
