package com.zentelin.iphone.launcher;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

/** The drawer as one page of apps grouped under category headers ([I3] fills its list). */
public class AppsCustomizeCellLayoutVerticalCategory extends FrameLayout {
    private final ListView mList;

    AppsCustomizeCellLayoutVerticalCategory(Context context) {
        super(context);
        mList = new ListView(context);
        addView(mList);
    }

    public ListView getCategoryListView() {
        return mList;
    }
}
