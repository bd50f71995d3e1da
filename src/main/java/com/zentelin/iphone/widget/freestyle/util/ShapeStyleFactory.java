package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;

/** The shape styles by index: 0 the ring, 1 the heart. */
public class ShapeStyleFactory {
    public static ShapeView.ShapeStyle create(Context context, int index) {
        switch (index) {
            case 0:
                return new ShapeView.RingStyle();
            case 1:
                return new FullShapeStyle();
            default:
                // Any other index gives null.
                return null;
        }
    }
}
