/*
 * The frame consumes every touch. A down records the start point and whether it fell on the right
 * or bottom handle strip. Moves past the touch slop then resize the frame's own layout params in
 * pixels. On up, the size becomes a cell span that fits free cells and is written to the widget's
 * params, its item and the database. On up or cancel the drag layer removes the frame.
 * getWidgetSizeRanges stands apart and turns a span into dp size ranges.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The frame the drag layer shows over a desktop widget: dragging its right or bottom edge (or the
 * corner) resizes it, and on release the widget takes the nearest span of whole free cells. Also
 * gives the sizes of widgets in dp, for the widget's bind options.
 */
public class AppWidgetResizeFrame extends View {
    private final View mWidget;
    private final CellLayout mCellLayout;
    /**
     * 24dp in pixels: the width of each handle strip and the smallest size a dragged edge can
     * reach.
     */
    private final int mHandle;
    private final int mTouchSlop;
    private boolean mRight;
    private boolean mBottom;
    private boolean mResized;
    private float mDownX;
    private float mDownY;
    private int mDownWidth;
    private int mDownHeight;

    public AppWidgetResizeFrame(Context context, View widget, CellLayout cellLayout) {
        super(context);
        mWidget = widget;
        mCellLayout = cellLayout;
        mHandle = (int) (24 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundResource(com.welrovan.ios.iphone.R.drawable.widget_resize_frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDownWidth = lp.width;
                mDownHeight = lp.height;
                // A touch in the last mHandle pixels on the right or bottom picks that edge, and
                // the corner picks both. Anywhere else picks neither, so the gesture never
                // resizes.
                mRight = ev.getX() >= lp.width - mHandle;
                mBottom = ev.getY() >= lp.height - mHandle;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets from the down point, in screen coordinates.
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                // The resize starts once either offset passes the slop on a picked edge. The |=
                // keeps it on for the rest of the gesture.
                mResized |= (mRight || mBottom) && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop;
                if (mResized) {
                    // An edge not dragged keeps its size from the down. A dragged edge follows the
                    // finger but stops at mHandle, so a 300px width dragged by -400 ends at
                    // mHandle.
                    lp.width = mRight ? Math.max(mHandle, mDownWidth + (int) dx) : mDownWidth;
                    lp.height = mBottom ? Math.max(mHandle, mDownHeight + (int) dy) : mDownHeight;
                    setLayoutParams(lp);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel only removes the frame; the widget keeps its span.
                if (mResized && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    commitResize(lp.width, lp.height);
                }
                ((DragLayer) getParent()).removeResizeFrame();
                break;
        }
        return true;
    }

    /** Gives the widget the span nearest {@code width} x {@code height} that fits free cells. */
    private void commitResize(int width, int height) {
        // Cell size is the layout's inner size, without padding, divided by its column and row
        // counts in integer pixels.
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidget.getLayoutParams();
        int cellWidth = (mCellLayout.getWidth() - mCellLayout.getPaddingLeft() - mCellLayout.getPaddingRight())
                / mCellLayout.getCountX();
        int cellHeight = (mCellLayout.getHeight() - mCellLayout.getPaddingTop() - mCellLayout.getPaddingBottom())
                / mCellLayout.getCountY();
        // Rounds to the nearest whole cells, at least one. With 240px cells, 500px gives
        // round(2.08) = 2 and 600px gives round(2.5) = 3.
        int spanX = Math.max(1, Math.round(width / (float) cellWidth));
        int spanY = Math.max(1, Math.round(height / (float) cellHeight));
        // While the span leaves the grid or covers another view, the larger side shrinks first,
        // width on a tie, and width only while above 1. A 3x2 span that never fits goes 2x2, then
        // 1x2, then 1x1.
        while (!isFree(lp.cellX, lp.cellY, spanX, spanY)) {
            if (spanX >= spanY && spanX > 1) {
                spanX--;
            } else {
                spanY--;
            }
        }
        // The span is stored on both the layout params and the item, then the widget is laid out
        // again and the item saved.
        ItemInfo info = (ItemInfo) mWidget.getTag();
        lp.cellHSpan = info.spanX = spanX;
        lp.cellVSpan = info.spanY = spanY;
        mWidget.requestLayout();
        LauncherModel.updateItemInDatabase(getContext(), info);
    }

    /** Whether the cells are inside the grid and hold nothing but the widget. */
    private boolean isFree(int cellX, int cellY, int spanX, int spanY) {
        // Cells beyond the grid count as taken. Cells holding the widget itself count as free, so
        // it can keep or shrink within its own place.
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                View child = mCellLayout.getChildAt(x, y);
                if (x >= mCellLayout.getCountX() || y >= mCellLayout.getCountY()
                        || child != null && child != mWidget) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The dp sizes of a {@code spanX} x {@code spanY} widget: min width and height in portrait
     * (left, top), max in landscape (right, bottom).
     */
    static Rect getWidgetSizeRanges(Context context, int spanX, int spanY, Rect rect) {
        // With no rect given a new one is made; otherwise the caller's rect is filled and
        // returned.
        if (rect == null) {
            rect = new Rect();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Screen sides in dp, independent of the current orientation.
        int shortSide = (int) (Math.min(dm.widthPixels, dm.heightPixels) / density);
        int longSide = (int) (Math.max(dm.widthPixels, dm.heightPixels) / density);
        // In portrait, the short side is split by CELL_COUNT_X and the long side by CELL_COUNT_Y.
        // The landscape figures divide the long side by CELL_COUNT_Y and the short side by
        // CELL_COUNT_X. Integer division truncates each result.
        int portraitW = shortSide * spanX / LauncherModel.CELL_COUNT_X;
        int portraitH = longSide * spanY / LauncherModel.CELL_COUNT_Y;
        int landW = longSide * spanX / LauncherModel.CELL_COUNT_Y;
        int landH = shortSide * spanY / LauncherModel.CELL_COUNT_X;
        // The smaller of the two orientations' widths goes to left and the larger to right,
        // whichever orientation gives it, and likewise for the heights in top and bottom.
        rect.set(Math.min(portraitW, landW), Math.min(portraitH, landH), Math.max(portraitW, landW),
                Math.max(portraitH, landH));
        return rect;
    }
}
