package com.welrovan.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One tab of the theme store. The store creates the tab, calls onInit once, gives it the current
 * theme package, and calls onShow each time the tab is shown, reload when the themes on the device
 * changed, and clearData when it is done with the tab (only after a show).
 */
public abstract class TabView extends FrameLayout {
    /** The current theme package as the store gave it; may be null. */
    protected String mPackageName;
    /** True between the first onShow and clearData. */
    protected boolean mShown;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * savedData is the activity's saved state, null on a first start.
     */
    protected void onInit(Bundle savedData) {
    }

    /**
     * May be null.
     */
    public void setPackage(String packageName) {
        mPackageName = packageName;
    }

    public abstract void reload();

    /**
     * Subclasses that override onShow or clearData should call super, or mShown goes wrong and
     * ThemeStoreActivity's onDestroy check with it.
     */
    protected void onShow() {
        mShown = true;
    }

    protected void clearData() {
        mShown = false;
    }
}
