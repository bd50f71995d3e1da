/*
 * When the ripple finishes it gives key-press haptic feedback. Only when the given context is the
 * Launcher does it then show recent apps on the search page, open search and log the tap; in any
 * other context the feedback is all that happens.
 */
package com.zentelin.iphone.widget.search;

import android.content.Context;
import android.view.HapticFeedbackConstants;

import com.example.search.view.RippleView;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.Launcher;

/** A tap on the date variant opens the launcher search page, as the short button does. */
final class DateRippleListener implements RippleView.OnRippleCompleteListener {

    final SearchWidgetView widget;

    final Context context;

    DateRippleListener(SearchWidgetView widget, Context context) {
        this.widget = widget;
        this.context = context;
    }

    public final void onComplete(RippleView rippleView) {
        rippleView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (context instanceof Launcher) {
            ((Launcher) context).setRecentAppsToSearchPage();
            ((Launcher) context).startSearch(null, false, null, true);
            EventTracker.logEvent(context, "new_click_search_bar");
        }
    }
}
