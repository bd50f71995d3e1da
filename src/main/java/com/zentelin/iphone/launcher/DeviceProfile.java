package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Configuration;

/** The device's screen as the launcher lays it out. */
public class DeviceProfile {
    private final Context mContext;

    /** The margin at the screen's edges, in px. */
    public int edgeMarginPx;

    DeviceProfile(Context context) {
        mContext = context;
        edgeMarginPx = Utilities.pxFromDp(8f, context.getResources().getDisplayMetrics());
    }

    /** In landscape on a phone the system bar sits at the side. */
    public boolean isVerticalBarLayout() {
        Configuration config = mContext.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < 600;
    }
}
