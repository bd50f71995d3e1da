package com.zentelin.iphone.launcher;

import android.content.Context;
import android.widget.FrameLayout;

/** The host of one of the launcher's own ("KK") widgets on the desktop: the widget's views are its children. */
public class LauncherKKWidgetHostView extends FrameLayout {

    /**
     * The children are added by LauncherKKWidgetHost.createView, which also sets the tag.
     */
    public LauncherKKWidgetHostView(Context context) {
        super(context);
    }
}
