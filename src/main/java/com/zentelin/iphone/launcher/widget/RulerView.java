/*
 * Draws the 27 symbols of LETTERS as a column of equal rows and turns a touch's height into a row
 * index. The listener hears a symbol only when the touched row differs from the last one reported
 * in the gesture. Lifting or cancelling forgets that row, so the next touch reports again.
 */
package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A-Z bar beside the drawer: touching a letter reports it. */
public class RulerView extends View {
    /**
     * Index 0 is '#', then A to Z; both the row count and the drawing order come from this string.
     */
    public static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public interface OnRulerChangeListener {
        void onRulerChanged(String letter);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRulerChangeListener mListener;
    /**
     * Row last reported in the current gesture, -1 when none.
     */
    private int mLast = -1;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff888888);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRulerChangeListener(OnRulerChangeListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        // Example: 540 px of usable height gives 20 px per row.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float x = (getWidth() - getPaddingRight() + getPaddingLeft()) / 2f;
        for (int i = 0; i < LETTERS.length(); i++) {
            // The baseline sits at 0.8 of a row, so with 20 px rows, row 0 draws at the top
            // padding plus 16.
            canvas.drawText(LETTERS.substring(i, i + 1), x, getPaddingTop() + row * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLast = -1;
            return true;
        }
        int index = (int) ((event.getY() - getPaddingTop()) / rowHeight());
        // Clamped, so touches above or below the bar report '#' or 'Z' instead of an index out of
        // range.
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        if (index != mLast && mListener != null) {
            mLast = index;
            mListener.onRulerChanged(LETTERS.substring(index, index + 1));
        }
        return true;
    }
}
