package com.zentelin.iphone.launcher;

import android.graphics.Rect;

/** A view that keeps its content off the system bars by the given insets. */
interface Insettable {
    /**
     * Called with the sizes of the system bars on each side, in pixels.
     */
    void setInsets(Rect insets);
}
