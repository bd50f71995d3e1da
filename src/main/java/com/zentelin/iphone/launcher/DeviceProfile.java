package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Configuration;

/** The device's screen as the launcher lays it out. */
public class DeviceProfile {
    private final Context mContext;

    DeviceProfile(Context context) {
        mContext = context;
    }

    /** In landscape on a phone the system bar sits at the side. */
    public boolean isVerticalBarLayout() {
        Configuration config = mContext.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < 600;
    }
}
