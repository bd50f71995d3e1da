package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentelin.iphone.launcher.CellLayout;

import java.util.ArrayList;
import java.util.Collections;

/** The dock's single row (a column in landscape) of cells. */
public class HotseatCellLayout extends CellLayout {
    /** The dock's screen id, under which its icon count is kept. */
    public long mHotseatScreenId;

    public HotseatCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the dock's size: {@code count} cells in a row, or in a column in landscape. */
    public void setCellCount(int count, boolean landscape) {
        setGridSize(landscape ? 1 : count, landscape ? count : 1);
    }

    /** Drops one cell; the items close up from the start so no cell stays empty between them. */
    public void removeCell(boolean landscape) {
        ArrayList<View> children = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        // Sorted along the dock's axis so items keep their order as they close up: cells 0, 2 and
        // 4 become 0, 1 and 2.
        Collections.sort(children, (a, b) -> position(a, landscape) - position(b, landscape));
        for (int i = 0; i < children.size(); i++) {
            LayoutParams lp = (LayoutParams) children.get(i).getLayoutParams();
            lp.cellX = landscape ? 0 : i;
            lp.cellY = landscape ? i : 0;
        }
        // Never below one cell, even when starting from an empty or one-cell dock.
        int count = Math.max(1, (landscape ? getCountY() : getCountX()) - 1);
        setCellCount(count, landscape);
    }

    private static int position(View v, boolean landscape) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return landscape ? lp.cellY : lp.cellX;
    }
}
