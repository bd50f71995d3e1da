/*
 * Once the ripple on the search bar button ends, gives virtual-key haptic feedback. Only when the
 * context is the launcher does it fill the search page with recent apps, open search and log the
 * click.
 */
package com.zentelin.iphone.widget.search;

import android.content.Context;
import android.view.HapticFeedbackConstants;

import com.example.search.view.RippleView;
import com.zentelin.iphone.analytics.EventTracker;
import com.zentelin.iphone.launcher.Launcher;

final class ButtonRippleListener implements RippleView.OnRippleCompleteListener {

    final SearchWidgetView widget;

    final Context context;

    ButtonRippleListener(SearchWidgetView widget, Context context) {
        this.widget = widget;
        this.context = context;
    }

    public final void onComplete(RippleView rippleView) {
        rippleView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // The instanceof check guards both casts; with any other context only the haptic feedback
        // happens.
        if (context instanceof Launcher) {
            ((Launcher) context).setRecentAppsToSearchPage();
            ((Launcher) context).startSearch(null, false, null, true);
            EventTracker.logEvent(context, "new_click_search_bar");
        }
    }
}
