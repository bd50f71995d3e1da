package com.zentelin.iphone.launcher;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

/** The drawer as one page: all apps in a list, one a row. */
public class AppsCustomizeCellLayoutList extends FrameLayout {
    private final ListView mList;

    AppsCustomizeCellLayoutList(Context context, AppsCustomizePagedView pane) {
        super(context);
        mList = new ListView(context);
        // The adapter reads the pane's current shown items on each call, not a copy taken here.
        mList.setAdapter(pane.new ItemsAdapter());
        addView(mList);
    }

    public ListView getAppsListView() {
        return mList;
    }
}
