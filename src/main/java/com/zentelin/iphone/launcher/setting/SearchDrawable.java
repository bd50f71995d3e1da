/*
 * Draws the search bar's background as a rounded rectangle in the paint's colour. The shape number
 * picks the corner radius (half the height for 1 and 4, square otherwise) and fill or outline
 * (outline for 2). Shapes 3 and 4 also centre a logo from the pref_search_logo array on top.
 * upDate changes shape and colour; setLogo and setScaleLogo change the logo and whether it may
 * shrink to fit. Each setter calls invalidateSelf so the view holding the drawable redraws.
 */
package com.zentelin.iphone.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.welrovan.ios.iphone.R;

/**
 * The background of the search bar in the chosen colour: 0 rectangle, 1 round, 2 rectangular box
 * (outline), 3 rectangle and 4 round with the logo of {@code pref_search_logo} drawn in it.
 */
public class SearchDrawable extends Drawable {
    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShape;
    private Drawable mLogo;
    private boolean mScaleLogo;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        mContext = context;
        mShape = shape;
        mPaint.setColor(color);
        // The logo is loaded only here and by the logo setters, so a later upDate to shape 3 or 4
        // draws no logo until one of those setters is called.
        if (shape == 3 || shape == 4) {
            setLogo(logo);
        }
    }

    public int getShape() {
        return mShape;
    }

    public int getColor() {
        return mPaint.getColor();
    }

    public void upDate(int shape, int color) {
        mShape = shape;
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setLogo(int logo) {
        mLogo = loadLogo(logo);
        mScaleLogo = false;
        invalidateSelf();
    }

    public void setScaleLogo(int logo) {
        mLogo = loadLogo(logo);
        mScaleLogo = true;
        invalidateSelf();
    }

    private Drawable loadLogo(int logo) {
        TypedArray logos = mContext.getResources().obtainTypedArray(R.array.pref_search_logo);
        // An index outside the array gives 0, for example -1. loadLogo then returns null and draw
        // skips the logo.
        int resId = logo >= 0 && logo < logos.length() ? logos.getResourceId(logo, 0) : 0;
        logos.recycle();
        return resId == 0 ? null : ContextCompat.getDrawable(mContext, resId);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rect = new RectF(bounds);
        // Half the height gives round ends: a 40-pixel-tall bar gets radius 20.
        float radius = mShape == 1 || mShape == 4 ? bounds.height() / 2f : 0;
        if (mShape == 2) {
            mPaint.setStyle(Paint.Style.STROKE);
            // The outline is a twentieth of the height but at least 1: height 40 gives 2, and
            // height 10 gives 0.5, raised to 1.
            mPaint.setStrokeWidth(Math.max(1, bounds.height() / 20f));
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(rect, radius, radius, mPaint);
        if ((mShape == 3 || mShape == 4) && mLogo != null) {
            // A logo that reports no intrinsic size gets half the bar's height on each side: 20×20
            // in a 40-pixel bar.
            int w = mLogo.getIntrinsicWidth() > 0 ? mLogo.getIntrinsicWidth() : bounds.height() / 2;
            int h = mLogo.getIntrinsicHeight() > 0 ? mLogo.getIntrinsicHeight() : bounds.height() / 2;
            // The smaller ratio keeps the aspect: bounds 200×40 and logo 100×80 give ratios 2 and
            // 0.5, so the logo becomes 50×40.
            if (mScaleLogo && (w > bounds.width() || h > bounds.height())) {
                float scale = Math.min((float) bounds.width() / w, (float) bounds.height() / h);
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            // w / 2 is integer division, so an odd size loses a pixel: w 51 spans 25 each side of
            // the centre.
            mLogo.setBounds(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
            mLogo.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches only the background paint; the logo is drawn unchanged.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
