/*
 * A title-less dialog whose body is an empty FrameLayout. The caller adds the action list through
 * setListView after construction, and the list is sized to wrap its content.
 */
package com.welrovan.theme.store;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A dialog without a title that holds the list of actions for a theme. */
class ActionDialog extends Dialog {
    private final FrameLayout mContent;

    ActionDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(context);
        setContentView(mContent);
    }

    void setListView(ListView listView) {
        mContent.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
