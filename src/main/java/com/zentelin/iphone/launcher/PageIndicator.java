/*
 * A horizontal LinearLayout that stores an indicator type, TYPE_NORMAL until setIndicatorType
 * changes it.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of dots under pages, one per page. */
public class PageIndicator extends LinearLayout {
    public static final int TYPE_NORMAL = 0;
    private int mIndicatorType = TYPE_NORMAL;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorType(int type) {
        mIndicatorType = type;
    }
}
