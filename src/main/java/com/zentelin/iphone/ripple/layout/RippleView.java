/*
 * Takes every touch away from its children, records where each touch lands, and lets the frame's
 * own click handling run. A click then grows a translucent circle from the last touch point to the
 * view's larger side in 200 ms. The listener is called after the circle is cleared. Taps therefore
 * reach the listener only once the ripple ends, and child views never receive touches.
 */
package com.zentelin.iphone.ripple.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** A frame that, when tapped, spreads a ripple from the touch and then reports the tap. */
public class RippleView extends FrameLayout implements View.OnClickListener {
    /**
     * Milliseconds for the circle to grow to full size.
     */
    private static final int RIPPLE_DURATION = 200;

    public interface OnRippleCompleteListener {
        void onComplete();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener mListener;
    private float mX;
    private float mY;
    private float mRadius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x33000000);
        // Clears FrameLayout's default of skipping its own drawing.
        setWillNotDraw(false);
        setOnClickListener(this);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to onTouchEvent here, so this view's click listener
        // fires instead of any child's.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event moves the center, so the ripple starts where the finger was at the last
        // event, normally the lift.
        mX = event.getX();
        mY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The end radius is max(width, height), e.g. 300 for a 300 x 120 view.
        ValueAnimator ripple = ValueAnimator.ofFloat(0f, Math.max(getWidth(), getHeight()));
        ripple.setDuration(RIPPLE_DURATION);
        ripple.addUpdateListener(animation -> {
            mRadius = (Float) animation.getAnimatedValue();
            invalidate();
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A zero radius hides the circle on the next draw, before the listener runs.
                mRadius = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
        ripple.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the circle lies over them.
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }
}
