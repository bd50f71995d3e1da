/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which is
 * 5.
 */
package com.zentelin.iphone.launcher.util;

import android.content.Context;

/** Screen unit helpers. */
public final class UIUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
