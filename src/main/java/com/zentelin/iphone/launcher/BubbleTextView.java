package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** An icon on the desktop: the app's picture above its label. */
public class BubbleTextView extends TextView {
    /** The app's notification count drawn at the icon's top right; 0 draws none. */
    private int mBadgeCount;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bitmap is drawn at the launcher's icon size whatever its own size; the info is kept as
     * the view's tag.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        Drawable icon = new BitmapDrawable(getResources(), info.getIcon(iconCache));
        int size = Utilities.getIconSize(getContext());
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setTag(info);
    }

    /** Shows an app of the drawer's list: its picture above its label. */
    public void applyFromAppInfo(AppInfo info) {
        // With no bitmap, the view's current top drawable is left as it is; only the label and tag
        // change.
        if (info.iconBitmap != null) {
            Drawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
            int size = Utilities.getIconSize(getContext());
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(null, icon, null, null);
        }
        setText(info.title);
        setTag(info);
    }

    /** {@code bitmap} as a desktop icon drawable, sized as the launcher's icons. */
    public static Drawable getIconBmpDrawable(Context context, android.graphics.Bitmap bitmap) {
        Drawable icon = new BitmapDrawable(context.getResources(), bitmap);
        int size = Utilities.getIconSize(context);
        icon.setBounds(0, 0, size, size);
        return icon;
    }
    public void setBadgeCount(int count) {
        // Redraws only when the count actually changes.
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
        drawBadge(this, canvas, mBadgeCount);
    }

    /** Draws {@code count} in a red circle at the top right of {@code view}'s icon. */
    static void drawBadge(TextView view, Canvas canvas, int count) {
        // Zero and negative counts draw no badge.
        if (count <= 0) {
            return;
        }
        float radius = view.getResources().getDisplayMetrics().density * 9;
        // Right edge of the centred icon: e.g. view width 200, icon 120 gives 160.
        float cx = (view.getWidth() + Utilities.getIconSize(view.getContext())) / 2f;
        float cy = view.getPaddingTop() + radius;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(view.getResources().getColor(com.welrovan.ios.iphone.R.color.badge_bg_color));
        // Kept at least one radius from the view's right edge, so the circle isn't cut off when
        // the icon nearly fills the view.
        canvas.drawCircle(Math.min(cx, view.getWidth() - radius), cy, radius, paint);
        paint.setColor(view.getResources().getColor(com.welrovan.ios.iphone.R.color.badge_text_color));
        paint.setTextSize(radius * 1.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Counts above 99 show as 99+ so the text stays short; the baseline 0.4 radius below
        // centre roughly centres it vertically.
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), Math.min(cx, view.getWidth() - radius),
                cy + radius * 0.4f, paint);
    }
}
