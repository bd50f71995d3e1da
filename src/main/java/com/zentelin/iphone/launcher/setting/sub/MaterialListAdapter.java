/*
 * Adapts a MaterialListPreference's entries into single-choice rows and checks only the row at
 * preselect. The entries are read from the preference on every call, so the count and labels
 * follow whatever it returns at that moment.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;

final class MaterialListAdapter extends BaseAdapter {
    final MaterialListPreference preference;
    /**
     * Position to show as checked. A value outside the list, such as -1, checks no row.
     */
    final int preselect;

    MaterialListAdapter(MaterialListPreference preference, int preselect) {
        this.preference = preference;
        this.preselect = preselect;
    }

    private CharSequence getEntry(int position) {
        return preference.getEntries()[position];
    }

    @Override
    public int getCount() {
        return preference.getEntries().length;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(preference.getContext())
                .inflate(R.layout.md_listitem_singlechoice, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        textView.setText(getEntry(position));

        // The check state is set only when the control view is a CheckedTextView. A missing view
        // fails the instanceof test and is skipped, leaving the row as plain text.
        if (convertView.findViewById(R.id.control) instanceof CheckedTextView) {
            CheckedTextView control = (CheckedTextView) convertView.findViewById(R.id.control);
            control.setChecked(preselect == position);
        }
        return convertView;
    }
}
