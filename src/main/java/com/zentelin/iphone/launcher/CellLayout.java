/*
 * Lays out a desktop page as a grid of mCountX columns by mCountY rows, each child carrying a
 * LayoutParams with its top-left cell and its span in cells. addViewToCellLayout admits only
 * children that fit inside the grid, and findCellForSpan and getVacantCell rebuild an occupancy
 * map from the current children on every call to find the first free area. onMeasure splits the
 * available space evenly into cells and sizes each child to exactly its span, and onLayout then
 * puts each child at its cell's top-left corner using those measured sizes. setGridSize changes
 * the counts and triggers a new measure and layout.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A page of the desktop: a grid of cells, each child placed on its cell and span. */
public class CellLayout extends ViewGroup {
    /**
     * Column count; the width is divided by it, so it must stay positive.
     */
    int mCountX;
    int mCountY;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both counts start from the model's grid constants until setGridSize replaces them.
        mCountX = LauncherModel.CELL_COUNT_X;
        mCountY = LauncherModel.CELL_COUNT_Y;
    }

    /** Shows the page's background at {@code alpha} (0 hides it). */
    public void setBackgroundAlpha(float alpha) {
        if (getBackground() != null) {
            // Scales 0..1 to the drawable's 0..255 range with truncation, so 0.5 gives 127.
            getBackground().setAlpha((int) (alpha * 255));
        }
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        // A new measure and layout recompute the cell size from the new counts; children already
        // added keep their cells and are not checked again.
        requestLayout();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // The MATCH_PARENT sizes are never used, because onMeasure sizes each child from its
            // span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Every cast to LayoutParams in this class relies on this check.
        return p instanceof LayoutParams;
    }

    /** Adds {@code child} at its cell, unless the cell is outside the grid. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp) {
        // Rejects any part falling outside the grid; with 4 columns, cellX 3 with a span of 2 ends
        // at 5, which is more than 4, so it returns false without adding.
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > mCountX
                || lp.cellY + lp.cellVSpan > mCountY) {
            return false;
        }
        child.setId(childId);
        addView(child, index, lp);
        return true;
    }

    /** Finds the first free square of {@code span} cells. */
    public boolean getVacantCell(int[] vacant, int span) {
        // Looks for a square area of span by span cells.
        return findCellForSpan(vacant, span, span);
    }

    /** An item's span on this grid: at least one cell, at most the grid. */
    public static void calculateSpans(ItemInfo info) {
        // Clamps against the model's constants rather than this page's counts; a span of 0 becomes
        // 1 and a span wider than the grid becomes the grid's width.
        info.spanX = Math.max(1, Math.min(info.spanX, LauncherModel.CELL_COUNT_X));
        info.spanY = Math.max(1, Math.min(info.spanY, LauncherModel.CELL_COUNT_Y));
    }

    public void enableHardwareLayer(boolean hasLayer) {
        setLayerType(hasLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    private boolean[][] occupied() {
        boolean[][] occupied = new boolean[mCountX][mCountY];
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // Loops stop at the grid edge, so a child reaching past it cannot index outside the
            // array.
            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                    occupied[x][y] = true;
                }
            }
        }
        return occupied;
    }

    /** Finds the first free area of {@code spanX} by {@code spanY} cells, row by row. */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        boolean[][] occupied = occupied();
        // Scans rows top to bottom and each row left to right, so the first fit found is the
        // topmost, then leftmost; a 2-wide span on 4 columns tries x 0, 1 and 2.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isFree(occupied, x, y, spanX, spanY)) {
                    // A null cellXY only asks whether any room exists.
                    if (cellXY != null) {
                        cellXY[0] = x;
                        cellXY[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isFree(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first child whose area covers the cell, or null when the cell is empty.
     */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division leaves the remainder unused; 1003 pixels with no padding over 4 columns
        // gives cells 250 wide.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children are measured exactly to their span, which is why onLayout can use the
            // measured sizes as their bounds.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes the same cell size from the final bounds so positions match the sizes set in
        // onMeasure.
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / mCountX;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cellWidth;
            int top = getPaddingTop() + lp.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
