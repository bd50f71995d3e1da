/*
 * A horizontal pager: each child is measured to the view's full size and laid side by side, and
 * the scroll x decides which one shows. A drag moves the scroll directly. On release, a drag past
 * a quarter of the width snaps to the neighbouring page through a Scroller, and computeScroll
 * commits mNextPage to mCurrentPage when the scroll ends. Subclasses that build pages from data
 * override syncPages and syncPageItems. invalidatePageData rebuilds those pages only after
 * setDataIsReady, and records in mDirtyPageContent which pages still need their items.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/** A row of full-size pages, one shown at a time; a swipe moves to the next or the previous one. */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Default snap time in ms, used by snapToPage(int).
     */
    private static final int PAGE_SNAP_DURATION = 550;
    protected static final int INVALID_PAGE = -1;

    protected boolean mFadeInAdjacentScreens = true;
    protected boolean mCenterPagesVertically = true;
    protected int mCellCountX;
    protected int mCellCountY;
    /**
     * One flag per page, true while that page's items are not filled yet; the list index matches
     * the page index.
     */
    protected ArrayList<Boolean> mDirtyPageContent = new ArrayList<Boolean>();
    protected int mPageLayoutPaddingLeft;
    protected int mPageLayoutPaddingRight;
    protected int mPageLayoutPaddingTop;
    protected int mPageLayoutPaddingBottom;
    protected boolean mForceDrawAllChildrenNextFrame;
    protected int[] mTempVisiblePagesRange = new int[2];
    private boolean mIsDataReady;
    private boolean mAnimationsEnabled = true;

    protected int mCurrentPage;
    /**
     * The page a running snap is heading to, or -1 when none; getNextPage falls back to
     * mCurrentPage.
     */
    protected int mNextPage = -1;
    protected final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mIsBeingDragged;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Paging slop from ViewConfiguration: how far a finger must move sideways before the
        // gesture counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // Listens to its own child changes, so adding or removing a page redraws the pager.
        setOnHierarchyChangeListener(this);
        init();
    }

    /** Sets up the pages' state; subclasses add their own. */
    protected void init() {
    }

    // ---- pages built from data (the edit-mode panel) ----

    /** The child that shows page {@code index}. */
    protected int indexToPage(int index) {
        return index;
    }

    public View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    /** Builds the empty pages. */
    void syncPages() {
    }

    /** Fills page {@code page} with its items. */
    void syncPageItems(int page, boolean immediate) {
    }

    protected boolean isDataReady() {
        return mIsDataReady;
    }

    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    protected void invalidatePageData() {
        invalidatePageData(-1, false);
    }

    /**
     * Builds the pages again and fills those around {@code currentPage} (-1 keeps the current one);
     * with {@code immediateAndOnly} just that page.
     */
    protected void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        // Before the data is ready nothing is built, and the call is dropped, not queued.
        if (!mIsDataReady) {
            return;
        }
        syncPages();
        mDirtyPageContent.clear();
        for (int i = 0; i < getChildCount(); i++) {
            mDirtyPageContent.add(true);
        }
        // Clamps to the new child count: current page 5 with 3 pages after sync becomes 2, and
        // with no pages the min gives -1, which max lifts to 0.
        mCurrentPage = Math.max(0, Math.min(currentPage < 0 ? mCurrentPage : currentPage, getChildCount() - 1));
        mNextPage = INVALID_PAGE;
        // Without immediateAndOnly, the filled range is the page and its two neighbours; page 2 of
        // 5 fills pages 1 to 3.
        int lower = immediateAndOnly ? mCurrentPage : getAssociatedLowerPageBound(mCurrentPage);
        int upper = immediateAndOnly ? mCurrentPage : getAssociatedUpperPageBound(mCurrentPage);
        // The child-count test stops the loop when there are no pages, where immediateAndOnly
        // would set both bounds to 0.
        for (int i = lower; i <= upper && i < getChildCount(); i++) {
            // Only the current page is filled immediately, and only when immediateAndOnly is set.
            syncPageItems(i, i == mCurrentPage && immediateAndOnly);
            mDirtyPageContent.set(i, false);
        }
        requestLayout();
    }

    protected int getAssociatedLowerPageBound(int page) {
        return Math.max(0, page - 1);
    }

    protected int getAssociatedUpperPageBound(int page) {
        return Math.min(page + 1, getChildCount() - 1);
    }

    protected void disablePagedViewAnimations() {
        mAnimationsEnabled = false;
    }

    protected void enablePagedViewAnimations() {
        mAnimationsEnabled = true;
    }

    protected boolean isPageMoving() {
        // True during a finger drag or while a snap scroll is still running.
        return mIsBeingDragged || !mScroller.isFinished();
    }

    /** Fills {@code range} with the first and the last page on screen. */
    protected void getVisiblePages(int[] range) {
        // Max with 1 avoids dividing by zero before the first layout.
        int width = Math.max(1, getWidth());
        range[0] = Math.max(0, Math.min(getScrollX() / width, getChildCount() - 1));
        // With width 100 and scrollX 150 the range is 1 to (150 + 99) / 100 = 2; at scrollX 200
        // both ends are 2.
        range[1] = Math.max(range[0], Math.min((getScrollX() + width - 1) / width, getChildCount() - 1));
    }

    protected boolean shouldDrawChild(View child) {
        return child.getVisibility() == VISIBLE && child.getAlpha() > 0;
    }

    protected String getCurrentPageDescription() {
        // One-based, counting the target page if a snap is running: the second of five pages reads
        // "2 / 5".
        return (getNextPage() + 1) + " / " + getChildCount();
    }

    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    protected void screenScrolled(int screenCenter) {
    }

    protected void overScroll(float amount) {
        acceleratedOverScroll(amount);
    }

    /** Stretches the edge page a little when pulled past the end. */
    protected void acceleratedOverScroll(float amount) {
        // A negative amount means a pull past the first page, a positive one past the last. The
        // page moves the opposite way by 14% of the amount, so -50 shifts page 0 right by 7 px.
        View page = getPageAt(amount < 0 ? 0 : getChildCount() - 1);
        if (page != null) {
            page.setTranslationX(-amount * 0.14f);
        }
    }

    /** These pages have no indicator. */
    protected PageIndicator getPageIndicator() {
        return null;
    }

    protected void setPageIndicator(boolean fadeIn) {
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        invalidate();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return mNextPage != -1 ? mNextPage : mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public void setCurrentPage(int currentPage) {
        // Stops a running snap before jumping; mNextPage is cleared below, so computeScroll does
        // not commit the old target.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            return;
        }
        // Clamped to the pages that exist: 9 with 4 pages gives 3.
        mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        mNextPage = -1;
        scrollTo(mCurrentPage * getWidth(), 0);
        invalidate();
    }

    public void snapToPage(int whichPage, int duration, boolean immediate) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        // An immediate or zero-length request jumps without animation, and onPageBeginMoving and
        // onPageEndMoving are not called.
        if (immediate || duration == 0) {
            setCurrentPage(whichPage);
            return;
        }
        // The delta is the target scroll minus the current one: page 2 with width 100 and scrollX
        // 130 scrolls by 70.
        snapToPage(whichPage, whichPage * getWidth() - getScrollX(), duration);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_DURATION, false);
    }

    /** Scrolls by {@code delta} to {@code whichPage} over {@code duration} ms. */
    protected void snapToPage(int whichPage, int delta, int duration) {
        // Set before the scroll starts, so computeScroll commits this page once the Scroller
        // finishes.
        mNextPage = whichPage;
        onPageBeginMoving();
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextPage != -1) {
            mCurrentPage = mNextPage;
            mNextPage = -1;
            onPageEndMoving();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each page gets exactly the pager's size, whatever its own layout params ask for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i sits at x = i * width, so scrollX / width is the page on screen.
            getPageAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        // On a size change the scroll is realigned to the current page, but not while a snap is
        // running.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways movement beyond the slop starts interception; vertical movement is
                // ignored.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Lets a long press on the page itself (not on an item) reach its long-click listener.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    cancelLongPress();
                }
                // The scroll follows the finger from the current page's origin: moving the finger
                // 30 px left scrolls 30 px right.
                scrollTo(mCurrentPage * getWidth() + (int) (mDownX - ev.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = ev.getX() - mDownX;
                int page = mCurrentPage;
                // A release past a quarter of the width moves one page: with width 400, dx -120
                // goes forward and dx 80 stays; snapToPage clamps at the ends.
                if (dx < -getWidth() / 4f) {
                    page++;
                } else if (dx > getWidth() / 4f) {
                    page--;
                }
                mIsBeingDragged = false;
                // The long press is cancelled on release so it cannot fire after the gesture ends.
                cancelLongPress();
                snapToPage(page);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Layout params of a view laid over the pages. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
