package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A first-run hint laid over the launcher; it is dismissed once and not shown again. */
public class Cling extends FrameLayout {
    public Cling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets go of what the hint holds before it is removed: it stops taking touches. */
    void cleanup() {
        // The view becomes GONE and takes no space, but it stays in its parent.
        setClickable(false);
        setVisibility(GONE);
    }
}
