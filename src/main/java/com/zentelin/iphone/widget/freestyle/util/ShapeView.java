package com.zentelin.iphone.widget.freestyle.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Draws the icons of a free-style widget's apps laid out on its shape; a tap on an icon starts the app. */
public class ShapeView extends View {

    /** A shape: how many apps it takes (min to max in equal steps) and where each one goes. */
    public abstract static class ShapeStyle {
        /**
         * STYLE_RING or STYLE_HEART, the value saved for the widget.
         */
        private final int mStyleType;
        private final int mMinCount;
        private final int mMaxCount;
        private final int mSteps;
        private int mAppWidgetId;
        private int mAppCount;
        private boolean mShowAppName;
        private ArrayList<FreeStyleAppInfo> mApps = new ArrayList<FreeStyleAppInfo>();

        ShapeStyle(int styleType, int minCount, int maxCount, int steps) {
            mStyleType = styleType;
            mMinCount = minCount;
            mMaxCount = maxCount;
            mSteps = steps;
            // A style starts with its fewest apps.
            mAppCount = minCount;
        }

        /** The centre of icon {@code index} of {@code count}, as fractions of the view's width and height. */
        abstract float[] position(int index, int count);

        public int getStyleType() {
            return mStyleType;
        }

        public int getMinCount() {
            return mMinCount;
        }

        public int getMaxCount() {
            return mMaxCount;
        }

        public int getSteps() {
            return mSteps;
        }

        public int getAppCount() {
            return mAppCount;
        }

        /**
         * updateLayout shows at most this many apps, and positions are spread as if exactly this
         * many were shown.
         */
        public void setAppCount(int count) {
            mAppCount = count;
        }

        public void setAppWidgetId(int appWidgetId) {
            mAppWidgetId = appWidgetId;
        }

        public int getAppWidgetId() {
            return mAppWidgetId;
        }

        public void setShowAppName(boolean show) {
            mShowAppName = show;
        }

        public boolean isShowAppName() {
            return mShowAppName;
        }

        public void setApps(ArrayList<FreeStyleAppInfo> apps) {
            // Kept as given, not copied; the view only reflects it after updateLayout.
            mApps = apps;
        }

        public ArrayList<FreeStyleAppInfo> getApps() {
            return mApps;
        }
    }

    /** The ring: apps evenly round a circle. */
    static class RingStyle extends ShapeStyle {
        RingStyle() {
            super(WidgetPrefs.STYLE_RING, 4, 12, 4);
        }

        @Override
        float[] position(int index, int count) {
            // Index 0 sits at the top and the rest follow clockwise at radius 0.38; with 4 apps:
            // top, right, bottom, left.
            double a = 2 * Math.PI * index / count - Math.PI / 2;
            return new float[] {(float) (0.5 + 0.38 * Math.cos(a)), (float) (0.5 + 0.38 * Math.sin(a))};
        }
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShapeStyle mStyle;
    private float mScale = 1f;
    /** The apps drawn, with the centre of each icon. */
    private final ArrayList<FreeStyleAppInfo> mShown = new ArrayList<FreeStyleAppInfo>();
    /**
     * Filled only in onDraw, in the same order as mShown; before the first draw a tap hits
     * nothing.
     */
    private final ArrayList<float[]> mCentres = new ArrayList<float[]>();

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShapeStyle(ShapeStyle style) {
        mStyle = style;
        // The shown apps are picked before drawing, since onDraw only reads mShown.
        updateLayout();
        invalidate();
    }

    public ShapeStyle getShapeStyle() {
        return mStyle;
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    /** Takes the first app-count apps that are still installed. */
    public void updateLayout() {
        mShown.clear();
        if (mStyle == null) {
            return;
        }
        for (FreeStyleAppInfo app : mStyle.getApps()) {
            // Stops at the app count even when more apps are listed.
            if (mShown.size() >= mStyle.getAppCount()) {
                break;
            }
            // An app no longer installed is skipped and the next one takes its place.
            if (app.load(getContext())) {
                mShown.add(app);
            }
        }
    }

    /** The apps on the shape now. */
    public ArrayList<FreeStyleAppInfo> getShownApps() {
        return mShown;
    }

    private float iconSize() {
        // At scale 1 a 700 by 350 pixel view gives icons of 350 / 7 = 50 pixels.
        return Math.min(getWidth(), getHeight()) * mScale / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCentres.clear();
        if (mStyle == null || mShown.isEmpty()) {
            return;
        }
        float size = iconSize();
        float w = getWidth() * mScale;
        float h = getHeight() * mScale;
        // The shape's box is scaled about the view's centre: at scale 0.5 on a 400-pixel width, w
        // = 200 and left = 100.
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        // Labels are a quarter of the icon size.
        mTextPaint.setTextSize(size / 4);
        for (int i = 0; i < mShown.size(); i++) {
            // Spacing follows the app count, not the number shown, so with fewer installed apps
            // the shape has gaps rather than closing up.
            float[] p = mStyle.position(i, mStyle.getAppCount());
            float cx = left + p[0] * w;
            float cy = top + p[1] * h;
            mCentres.add(new float[] {cx, cy});
            FreeStyleAppInfo app = mShown.get(i);
            app.icon.setBounds((int) (cx - size / 2), (int) (cy - size / 2), (int) (cx + size / 2),
                    (int) (cy + size / 2));
            app.icon.draw(canvas);
            if (mStyle.isShowAppName() && app.title != null) {
                // The label's baseline is a quarter icon below the icon's lower edge.
                canvas.drawText(app.title.toString(), cx, cy + size / 2 + size / 4, mTextPaint);
            }
        }
    }

    /** The app whose icon is at (x, y), or null. */
    public FreeStyleAppInfo appAt(float x, float y) {
        // A tap hits an icon anywhere in its square, not just its drawn pixels.
        float r = iconSize() / 2;
        // Both bounds cover the time between updateLayout and the next draw, when the two lists
        // can differ in length.
        for (int i = 0; i < mCentres.size() && i < mShown.size(); i++) {
            float[] c = mCentres.get(i);
            if (Math.abs(x - c[0]) <= r && Math.abs(y - c[1]) <= r) {
                return mShown.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            FreeStyleAppInfo app = appAt(event.getX(), event.getY());
            if (app != null) {
                try {
                    getContext().startActivity(app.getIntent());
                } catch (ActivityNotFoundException | SecurityException e) {
                    // An app that cannot be started leaves the tap unhandled.
                    return false;
                }
                return true;
            }
        }
        // DOWN is claimed only over an icon, so the UP comes back here; a touch elsewhere passes
        // on.
        return event.getAction() == MotionEvent.ACTION_DOWN && appAt(event.getX(), event.getY()) != null;
    }
}
