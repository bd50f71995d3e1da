/*
 * Opens the launcher's search page when the no-background logo is clicked, using the owning
 * widget's context. It sets recent apps first, logs the same event as the bar buttons, and does
 * nothing if the context is not the launcher.
 */
package com.zentelin.iphone.widget.search;

import android.view.View;

import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.Launcher;

final class LogoClickListener implements View.OnClickListener {

    final SearchWidgetView widget;

    LogoClickListener(SearchWidgetView widget) {
        this.widget = widget;
    }

    public final void onClick(View v) {
        if (widget.context instanceof Launcher) {
            ((Launcher) widget.context).setRecentAppsToSearchPage();
            ((Launcher) widget.context).startSearch(null, false, null, true);
            EventTracker.logEvent(widget.context, "new_click_search_bar");
        }
    }
}
