/*
 * Adapts a caller-owned list of DropDownItem entries to a list widget. Each position yields its
 * item, its id as the row id, and a padded TextView that shows the item's icon left of its title.
 * The list reference is kept as passed, so later changes to it show after the widget refreshes.
 */
package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The rows of a {@link SimpleSpinner}'s list: an icon and a title each. */
public class SimpleDropDownAdapter extends BaseAdapter {
    /**
     * One row's id, title and drawable resource; the id also serves as getItemId's result.
     */
    public static class DropDownItem {
        public final int id;
        public final String title;
        public final int iconRes;

        public DropDownItem(int id, String title, int iconRes) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    private final Context mContext;
    private final ArrayList<DropDownItem> mItems;

    public SimpleDropDownAdapter(Context context, ArrayList<DropDownItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DropDownItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView; a recycled view of another type, or none, is replaced by a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // 12 dp in pixels, e.g. 36 px at density 3; used for padding and the icon gap alike.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(pad);
        DropDownItem item = getItem(position);
        // An iconRes of 0 leaves the row without an icon.
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        row.setText(item.title);
        return row;
    }
}
