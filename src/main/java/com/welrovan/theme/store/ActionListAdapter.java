package com.welrovan.theme.store;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welrovan.ios.iphone.R;

import java.util.List;

/** One text row per action of the theme action dialog. */
class ActionListAdapter extends ArrayAdapter<String> {

    /**
     * Each action string fills one theme_action_item row, which ArrayAdapter treats as a TextView.
     */
    ActionListAdapter(Context context, List<String> actions) {
        super(context, R.layout.theme_action_item, actions);
    }
}
