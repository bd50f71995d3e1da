/*
 * Draws mTotalProgress equal rectangles across the view's width, with a 4dp gap between them. The
 * first mCurrentProgress are filled white and the rest translucent white. The setters only store
 * values; the bar changes on its next draw.
 */
package com.zentelin.iphone.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar of one rectangle per step; the steps done so far are filled. */
public class ProgressRectView extends View {
    private static final int COLOR_DONE = Color.WHITE;
    /**
     * White with alpha 0x4C, about 30% opaque.
     */
    private static final int COLOR_TODO = 0x4CFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mGap;
    private int mTotalProgress;
    private int mCurrentProgress;

    public ProgressRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setTotalProgress(int total) {
        mTotalProgress = total;
    }

    public void setCurrentProgress(int current) {
        mCurrentProgress = current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or negative steps nothing is drawn, which also keeps the division below from
        // dividing by zero.
        if (mTotalProgress <= 0) {
            return;
        }
        // The width left after the gaps is split evenly. For example, a 300px view with 5 steps at
        // density 2 (an 8px gap) gives (300 - 4*8) / 5 = 53.6px, and step 1 starts at 61.6px. A
        // current value above the total fills every step; zero or less fills none.
        float width = (getWidth() - mGap * (mTotalProgress - 1)) / mTotalProgress;
        for (int i = 0; i < mTotalProgress; i++) {
            mPaint.setColor(i < mCurrentProgress ? COLOR_DONE : COLOR_TODO);
            float left = i * (width + mGap);
            canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
        }
    }
}
