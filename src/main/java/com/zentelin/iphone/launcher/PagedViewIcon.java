/*
 * Shows one drawer app as a TextView, with the app's bitmap as the top compound drawable, its
 * title as the text and a badge count drawn over it in onDraw. applyFromApplicationInfo binds the
 * AppInfo, which is also stored as the view's tag, together with the PressedCallback. The
 * setPressed override then reports each press to that callback, so the bind must come first for
 * presses to be reported.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** An app in the drawer: its picture above its label. */
public class PagedViewIcon extends TextView {
    /** Told when an icon is pressed. */
    public interface PressedCallback {
        void iconPressed(PagedViewIcon icon);
    }

    private PressedCallback mPressedCallback;
    /** The app's notification count; 0 draws none. */
    private int mBadgeCount;

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromApplicationInfo(AppInfo info, PressedCallback cb) {
        mPressedCallback = cb;
        if (info.iconBitmap != null) {
            Drawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
            // The bounds are set by hand because setCompoundDrawables draws with the bounds the
            // drawable already has. The icon becomes a square of the launcher's icon size.
            int size = Utilities.getIconSize(getContext());
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(null, icon, null, null);
        }
        setText(info.title);
        setTag(info);
    }

    /** Shows the icon unpressed again. */
    public void resetDrawableState() {
        setPressed(false);
        refreshDrawableState();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only a press is reported, not a release. resetDrawableState calls this with false, so
        // resetting never reaches the callback.
        if (pressed && mPressedCallback != null) {
            mPressedCallback.iconPressed(this);
        }
    }

    public void setBadgeCount(int count) {
        // Skipping an equal count avoids a redraw when nothing changed.
        if (mBadgeCount != count) {
            mBadgeCount = count;
            invalidate();
        }
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BubbleTextView.drawBadge(this, canvas, mBadgeCount);
    }
}
