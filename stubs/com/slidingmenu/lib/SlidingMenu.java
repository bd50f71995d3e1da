/* Stand-in for an outside sliding-menu view (setSlidingEnabled turns sliding on or off); this build has none shown. */
package com.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    boolean mSlidingEnabled;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setSlidingEnabled(boolean enabled) {
        // Only stored and never read, so this stub's swiping never changes, unlike the library,
        // where this turns swipe opening on or off.
        mSlidingEnabled = enabled;
    }
}
