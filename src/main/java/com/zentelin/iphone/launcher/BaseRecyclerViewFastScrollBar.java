package com.zentelin.iphone.launcher;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

/** The thumb at the right edge of a scrolling list, placed by how far the list is scrolled. */
public class BaseRecyclerViewFastScrollBar {
    public final Point mThumbOffset = new Point();
    private final RecyclerView mRv;
    private final int mThumbWidth;
    private final int mThumbHeight;
    private final Rect mTmpRect = new Rect();

    public BaseRecyclerViewFastScrollBar(RecyclerView rv) {
        mRv = rv;
        float density = rv.getResources().getDisplayMetrics().density;
        // Thumb is 8 by 48 dp; at density 2 that is 16 by 96 px.
        mThumbWidth = (int) (8 * density);
        mThumbHeight = (int) (48 * density);
    }

    /** Moves the thumb to match the list's scroll position. */
    public void updateThumb() {
        // Distance the list can scroll; 0 or less when all content fits, which pins the thumb to
        // the top.
        int range = mRv.computeVerticalScrollRange() - mRv.computeVerticalScrollExtent();
        int track = mRv.getHeight() - mThumbHeight;
        mThumbOffset.x = mRv.getWidth() - mThumbWidth;
        // Widened to long so track times offset can't overflow int. E.g. track 904, offset 500,
        // range 1000 gives y 452.
        mThumbOffset.y = range <= 0 ? 0 : (int) ((long) track * mRv.computeVerticalScrollOffset() / range);
    }

    /** The point (in the list's coordinates) is on the thumb or within a thumb's width of it. */
    public boolean isNearPoint(int x, int y) {
        // The area reaches one thumb width left of the thumb, so a touch just beside it still
        // counts.
        mTmpRect.set(mThumbOffset.x - mThumbWidth, mThumbOffset.y, mThumbOffset.x + mThumbWidth,
                mThumbOffset.y + mThumbHeight);
        return mTmpRect.contains(x, y);
    }
}
