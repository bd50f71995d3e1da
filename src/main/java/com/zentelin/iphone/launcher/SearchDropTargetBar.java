package com.zentelin.iphone.launcher;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

import java.util.Date;

/** The bar at the top of the desktop; it goes away while the drawer is shown. */
public class SearchDropTargetBar extends FrameLayout {
    public SearchDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideSearchBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void showSearchBar() {
        setVisibility(VISIBLE);
    }

    /** Shows the current time in the bar's clock. */
    public void updateSearchTime() {
        // Needs a search_bar_time child. The format follows the user's 12- or 24-hour setting.
        TextView time = (TextView) findViewById(R.id.search_bar_time);
        time.setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
        time.setVisibility(VISIBLE);
    }
}
