package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** The device's screen as the launcher lays it out. */
public class DeviceProfile {
    private final Context mContext;
    /** A drawer cell's size and the drawer's columns (the desktop's grid). */
    public int cellWidthPx;
    public int cellHeightPx;
    public int allAppsNumCols;

    /** The margin at the screen's edges, in px. */
    public int edgeMarginPx;

    DeviceProfile(Context context) {
        mContext = context;
        // Cell sizes are taken once here, while isVerticalBarLayout reads the configuration on
        // each call.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        allAppsNumCols = LauncherModel.CELL_COUNT_X;
        // Integer division: 1080 px over 4 columns gives 270 px, and 1082 px also gives 270.
        cellWidthPx = metrics.widthPixels / allAppsNumCols;
        // The icon size plus 24 dp. A 144 px icon at density 3 gives 144 + 72 = 216 px.
        cellHeightPx = Utilities.getIconSize(context) + Utilities.pxFromDp(24, metrics);
        edgeMarginPx = Utilities.pxFromDp(8f, metrics);
    }

    /** In landscape on a phone the system bar sits at the side. */
    public boolean isVerticalBarLayout() {
        Configuration config = mContext.getResources().getConfiguration();
        // Screens whose smallest width is 600 dp or more never count as a vertical-bar layout.
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < 600;
    }
}
