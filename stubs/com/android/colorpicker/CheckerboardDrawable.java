/*
 * Stand-in for the checkerboard drawable of the bundled colour-picker library (no served package):
 * grey and white squares of the given size, drawn behind a colour swatch.
 */
package com.android.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CheckerboardDrawable extends Drawable {
    private final int mSquareSize;
    private final Paint mWhite = new Paint();
    private final Paint mGrey = new Paint();

    public CheckerboardDrawable(int squareSize) {
        mSquareSize = Math.max(1, squareSize);
        mWhite.setColor(0xffffffff);
        mGrey.setColor(0xffcbcbcb);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        for (int y = b.top, row = 0; y < b.bottom; y += mSquareSize, row++) {
            for (int x = b.left, col = 0; x < b.right; x += mSquareSize, col++) {
                canvas.drawRect(x, y, Math.min(x + mSquareSize, b.right), Math.min(y + mSquareSize, b.bottom),
                        (row + col) % 2 == 0 ? mWhite : mGrey);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
