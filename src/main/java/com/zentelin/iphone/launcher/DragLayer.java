package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The launcher's root view, above the desktop, the dock and the drawer. With pull-up on, a swipe up
 * on the desktop opens the drawer, and a swipe down on a drawer whose list is at its top closes it.
 */
public class DragLayer extends FrameLayout {
    private final int mTouchSlop;
    private final Rect mHitRect = new Rect();
    private Launcher mLauncher;
    private float mDownY;
    private boolean mContainerScroll;
    private AppWidgetResizeFrame mResizeFrame;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    public boolean isEventOverView(View view, MotionEvent ev) {
        return isPointOverView(view, (int) ev.getX(), (int) ev.getY());
    }

    /**
     * x and y must be in this layer's coordinates.
     */
    boolean isPointOverView(View view, int x, int y) {
        int[] loc = new int[2];
        getDescendantRectRelativeToSelf(view, loc);
        mHitRect.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        return mHitRect.contains(x, y);
    }

    /** Shows resize handles around the widget {@code widget} of {@code cellLayout}. */
    public void addResizeFrame(LauncherAppWidgetHostView widget, CellLayout cellLayout) {
        addResizeFrameFor(widget, cellLayout);
    }

    public void addResizeFrame(LauncherKKWidgetHostView widget, CellLayout cellLayout) {
        addResizeFrameFor(widget, cellLayout);
    }

    /**
     * Only one resize frame exists at a time. The new one has the widget's size and sits at its
     * position in this layer.
     */
    private void addResizeFrameFor(View widget, CellLayout cellLayout) {
        removeResizeFrame();
        mResizeFrame = new AppWidgetResizeFrame(getContext(), widget, cellLayout);
        int[] loc = new int[2];
        getDescendantRectRelativeToSelf(widget, loc);
        LayoutParams lp = new LayoutParams(widget.getWidth(), widget.getHeight());
        lp.leftMargin = loc[0];
        lp.topMargin = loc[1];
        addView(mResizeFrame, lp);
    }

    void removeResizeFrame() {
        View frame = mResizeFrame;
        mResizeFrame = null;
        // The removal cancels the frame's touch, which calls here again: it finds no frame then.
        removeView(frame);
    }

    /**
     * Adds to loc rather than resetting it, so callers pass zeros. A child at left 100 in a parent
     * scrolled by 40 adds 60. Translations are cut to int.
     */
    void getDescendantRectRelativeToSelf(View view, int[] loc) {
        View v = view;
        while (v != this && v != null && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            loc[0] += v.getLeft() + (int) v.getTranslationX() - parent.getScrollX();
            loc[1] += v.getTop() + (int) v.getTranslationY() - parent.getScrollY();
            v = parent;
        }
    }

    /** Hands the system bars' insets to the children that keep off them. */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only Insettable children get the insets. Returning true consumes them, so they go no
        // further.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Insettable) {
                ((Insettable) getChildAt(i)).setInsets(insets);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A running drag comes before the resize frame and the pull-up gestures.
        if (mLauncher != null && mLauncher.mDragController.isDragging()) {
            // A drag runs: the drag controller takes the gesture from here on.
            return mLauncher.mDragController.onTouchEvent(ev);
        }
        if (mResizeFrame != null) {
            // A press outside the resize frame only closes it; one on it goes to the frame.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isEventOverView(mResizeFrame, ev)) {
                removeResizeFrame();
                return true;
            }
            // While a resize frame shows, no pull-up gesture is taken.
            return false;
        }
        if (mLauncher == null || !Launcher.ALL_APPS_PULL_UP) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Decided once at the press: whether a downward swipe may close the drawer.
                mContainerScroll = mLauncher.isAllAppsVisible()
                        && mLauncher.mAppsCustomizeTabHost.shouldContainerScroll(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Negative dy is upward. With a slop of 24 px, a finger 30 px up gives -30 < -24.
                if (!mLauncher.isAllAppsVisible() && dy < -mTouchSlop) {
                    mLauncher.showAllApps(true, false);
                    return true;
                }
                if (mLauncher.isAllAppsVisible() && mContainerScroll && dy > mTouchSlop) {
                    mLauncher.showWorkspace(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // && binds tighter than ||. When no drag runs, the controller returns false and normal
        // handling follows.
        return mLauncher != null && mLauncher.mDragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
