package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Pages whose items a long press picks up and drags. */
public abstract class PagedViewWithDraggableItems extends PagedView
        implements View.OnLongClickListener, View.OnTouchListener {
    /**
     * Set by beginDragging; cleared by a touch up or cancel, or by cancelDrag.
     */
    private boolean mIsDragging;

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts dragging {@code v}; false while another drag runs or the pages move. */
    protected boolean beginDragging(View v) {
        if (mIsDragging || isPageMoving()) {
            return false;
        }
        mIsDragging = true;
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Refuses only when the view is both outside touch mode and not shown; either condition
        // alone lets the drag begin.
        if (!v.isInTouchMode() && !v.isShown()) {
            return false;
        }
        return beginDragging(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsDragging = false;
        }
        // Returns false so the touch still reaches the view's own handling, including the long
        // press.
        return false;
    }

    /** The drag the last long press began has ended. */
    void cancelDrag() {
        mIsDragging = false;
    }
}
