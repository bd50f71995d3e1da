/*
 * Lets the user pick one of two search bar styles for a widget. The drop flag and widget id come
 * from the starting intent, and both style views share one StyleClickListener that saves the
 * choice and closes the screen.
 */
package com.zentelin.iphone.widget.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welrovan.ios.iphone.R;

public class SelectSearchStyleActivity extends Activity {

    boolean dropWidget;

    /**
     * Stays -1 when the starting intent has no widget id extra.
     */
    int appWidgetId = -1;

    private View.OnClickListener styleClickListener = new StyleClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dropWidget = getIntent().getBooleanExtra(SearchWidgetView.DROP_WIDGET_EXTRA, false);
        appWidgetId = getIntent().getIntExtra("appWidgetId", -1);

        setContentView(R.layout.searchbar_select_style_layout);

        View enhancedStyle = findViewById(R.id.enhanced_search_style);
        View googleStyle = findViewById(R.id.google_search_style);

        enhancedStyle.setOnClickListener(styleClickListener);
        googleStyle.setOnClickListener(styleClickListener);
    }
}
