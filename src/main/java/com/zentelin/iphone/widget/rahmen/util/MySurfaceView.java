/*
 * Shows a decoded photo through a Matrix: a one-finger drag moves it and a two-finger pinch scales
 * it around the pinch point. init must run before a pinch can zoom, because onTouchEvent skips the
 * scale detector while it is null, leaving only drags. setImageUri decodes the photo and clears
 * the fit flag. The next onDraw that sees a non-zero size fits the photo, and later gestures build
 * on that fitted transform. getBitmap returns the decoded source, not what the panel shows.
 */
package com.zentelin.iphone.widget.rahmen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen's panel: shows the photo, which the user moves with one finger and zooms with
 * two. A plain View, so that draw(Canvas) puts the photo into a bitmap.
 */
public class MySurfaceView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Maps bitmap pixels to view pixels. fit replaces it outright, and gestures post-multiply it,
     * so each move or zoom acts in view coordinates on top of the current placement.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Bitmap filtering smooths the photo while it is scaled.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    /**
     * True once fit has placed the current bitmap; init and setImageUri clear it so the next draw
     * fits again.
     */
    private boolean mFitted;
    /**
     * Last pointer position, used as the start of the next drag step.
     */
    private float mLastX;
    private float mLastY;

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        mMatrix.reset();
        mFitted = false;
    }

    public void setImageUri(Uri uri) {
        // Cleared first so that a failed or undecodable read leaves no photo. decodeStream can
        // also return null, so mBitmap may stay null.
        mBitmap = null;
        if (uri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                mBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                Log.w("MySurfaceView", "reading " + uri, e);
            }
        }
        mFitted = false;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Centres the photo, filling the panel. */
    private void fit() {
        // Before layout the size is zero, so fitting waits for a later draw that has a size.
        if (mFitted || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the photo cover the panel and crops the overflow. For a 1000x500
        // panel and a 500x500 photo the ratios are 2 and 1, so the scale is 2 and the 1000x1000
        // result is shifted by (0, -250).
        float scale = Math.max((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                (getHeight() - mBitmap.getHeight() * scale) / 2);
        mFitted = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            fit();
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first so that pinches are tracked alongside the drag
        // code below.
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single pointer moves the photo. The last position is still updated during
                // a pinch so a later drag does not jump by the pinch's travel.
                if (event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the previous event, so the scales multiply; scaling about the
        // focus keeps the point between the fingers fixed.
        mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                detector.getFocusY());
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to call onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
