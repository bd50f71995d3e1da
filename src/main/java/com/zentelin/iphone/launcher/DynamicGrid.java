/*
 * Builds one DeviceProfile at construction and returns that same instance on each call; pxFromDp
 * only passes its arguments through to Utilities.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

/** Holds the launcher's {@link DeviceProfile}. */
public class DynamicGrid {
    private final DeviceProfile mProfile;

    DynamicGrid(Context context) {
        mProfile = new DeviceProfile(context);
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Utilities.pxFromDp(size, metrics);
    }

    public DeviceProfile getDeviceProfile() {
        return mProfile;
    }
}
