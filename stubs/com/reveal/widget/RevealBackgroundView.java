/*
 * Stand-in for the outside reveal-animation library's background view: it fills a circle of the
 * given radius around its centre with its colour; animating "revealRadius" plays the reveal.
 */
package com.reveal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RevealBackgroundView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRevealRadius;
    private float mCenterX;
    private float mCenterY;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setCenter(float x, float y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void setRevealRadius(float radius) {
        mRevealRadius = radius;
        invalidate();
    }

    public float getRevealRadius() {
        return mRevealRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mCenterX, mCenterY, mRevealRadius, mPaint);
    }
}
