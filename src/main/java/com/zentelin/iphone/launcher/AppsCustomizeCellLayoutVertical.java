package com.zentelin.iphone.launcher;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

/** The drawer as one page: all apps in a grid that scrolls up and down. */
public class AppsCustomizeCellLayoutVertical extends FrameLayout {
    private final GridView mGrid;

    AppsCustomizeCellLayoutVertical(Context context, AppsCustomizePagedView pane) {
        super(context);
        mGrid = new GridView(context);
        // Same column count as a page of the paged layout. The adapter reads the pane's current
        // shown items.
        mGrid.setNumColumns(LauncherModel.CELL_COUNT_X);
        mGrid.setAdapter(pane.new ItemsAdapter());
        addView(mGrid);
    }

    public GridView getAppsCustomizeVerticalContainer() {
        return mGrid;
    }
}
