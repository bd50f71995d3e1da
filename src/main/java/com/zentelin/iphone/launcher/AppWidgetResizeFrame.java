package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Sizes of widgets in dp, for the widget's bind options. */
public class AppWidgetResizeFrame {
    /**
     * The dp sizes of a {@code spanX} x {@code spanY} widget: min width and height in portrait
     * (left, top), max in landscape (right, bottom).
     */
    static Rect getWidgetSizeRanges(Context context, int spanX, int spanY, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int shortSide = (int) (Math.min(dm.widthPixels, dm.heightPixels) / density);
        int longSide = (int) (Math.max(dm.widthPixels, dm.heightPixels) / density);
        int portraitW = shortSide * spanX / LauncherModel.CELL_COUNT_X;
        int portraitH = longSide * spanY / LauncherModel.CELL_COUNT_Y;
        int landW = longSide * spanX / LauncherModel.CELL_COUNT_Y;
        int landH = shortSide * spanY / LauncherModel.CELL_COUNT_X;
        rect.set(Math.min(portraitW, landW), Math.min(portraitH, landH), Math.max(portraitW, landW),
                Math.max(portraitH, landH));
        return rect;
    }
}
