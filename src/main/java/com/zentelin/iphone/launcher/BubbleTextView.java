package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** An icon on the desktop: the app's picture above its label. */
public class BubbleTextView extends TextView {
    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
}
