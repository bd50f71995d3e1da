package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Runs a drag: follows the finger over the drag layer and drops the item on the target under it. */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /**
     * Targets are asked in the order they were added; the first that accepts takes the drop.
     */
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private DropTarget.DragObject mDragObject;
    private View mDragView;

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    /** Starts dragging {@code dragInfo}, shown as {@code dragBitmap}, from {@code source}. */
    public void startDrag(View v, Bitmap dragBitmap, DragSource source, Object dragInfo, int dragAction, Point dragOffset,
            float scale) {
        // A non-null mDragObject is what marks a drag in progress.
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragInfo = dragInfo;
        mDragObject.dragSource = source;
        mDragView = v;
        if (v != null) {
            // The source view stays half faded until endDrag sets it back to 1.
            v.setAlpha(0.5f);
        }
    }

    /** Moves the drag, and on the finger's lift drops it; true while a drag takes the events. */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragObject == null) {
            return false;
        }
        mDragObject.x = (int) ev.getX();
        mDragObject.y = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            drop();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            endDrag(null, false);
        }
        // Returns true for every event during a drag, so the caller does not pass it on.
        return true;
    }

    private void drop() {
        for (DropTarget target : mDropTargets) {
            if (target.acceptDrop(mDragObject)) {
                // onDrop's result becomes the success passed to the source.
                endDrag(target, target.onDrop(mDragObject));
                return;
            }
        }
        endDrag(null, false);
    }

    private void endDrag(DropTarget target, boolean success) {
        DropTarget.DragObject d = mDragObject;
        // Cleared before onDropCompleted, so a drag started from that callback is not wiped.
        mDragObject = null;
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView = null;
        }
        // Only a target that is a View is passed on; otherwise the source gets null.
        d.dragSource.onDropCompleted(target instanceof View ? (View) target : null, d, success, false);
    }
}
