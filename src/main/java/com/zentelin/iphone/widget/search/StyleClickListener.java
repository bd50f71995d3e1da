/*
 * Saves the style tapped in SelectSearchStyleActivity under its widget id and broadcasts a request
 * to build the widget view. The broadcast carries the id and the drop flag, and the activity then
 * closes.
 */
package com.zentelin.iphone.widget.search;

import android.content.Intent;
import android.view.View;

import com.welrovan.ios.iphone.R;

final class StyleClickListener implements View.OnClickListener {

    final SelectSearchStyleActivity activity;

    StyleClickListener(SelectSearchStyleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // A click on any other view leaves this default in place, and it is still saved and
        // broadcast.
        String style = "";

        if (v.getId() == R.id.enhanced_search_style) {
            style = "enhanced_style";
        } else if (v.getId() == R.id.google_search_style) {
            style = "google_style";
        }

        SearchStyleStore store = new SearchStyleStore(activity);
        // The style is saved before the broadcast, so the receiver of the create request can
        // already read it.
        store.saveStyle(activity.appWidgetId, style);

        Intent intent = new Intent("action_create_search_widget_view");
        intent.putExtra("appWidgetId", activity.appWidgetId);
        intent.putExtra(SearchWidgetView.DROP_WIDGET_EXTRA, activity.dropWidget);
        activity.sendBroadcast(intent);

        activity.finish();
    }
}
