package com.zentelin.iphone.widget.rahmen;

/** The broadcasts of the photo-frame widget's setup. */
public final class RahmenWidgetActions {
    /** A new frame was set up; extra "appWidgetId" is its id. */
    public static final String ACTION_CREATE = "com.zentelin.iphone.kkwidget.rahmen.ACTION_CREATE";

    /**
     * Holds constants only.
     */
    private RahmenWidgetActions() {
    }
}
