package com.zentelin.iphone.widget.clock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welrovan.ios.iphone.R;

import java.util.List;

/** The clock themes in the picker's grid; each cell shows the theme's preview view, the chosen one marked. */
final class ThemeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private LayoutInflater themeInflater;
    private List<ThemeItem> items;

    ThemeAdapter(LayoutInflater inflater, List<ThemeItem> items, LayoutInflater themeInflater) {
        this.inflater = inflater;
        this.items = items;
        this.themeInflater = themeInflater;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItem item = items.get(position);
        // Each item keeps its own inflated preview and returns it whatever convertView is, so a
        // cell never shows another theme's view.
        if (item.view == null) {
            // External previews use the theme inflater, because their layout ids are looked up
            // through that inflater rather than the app's own.
            item.view = (item.isExternal ? themeInflater : inflater).inflate(item.layoutId, null);
        }
        // The previews come without layout params; each takes a cell of one height, as the grid's rows need.
        item.view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.clock_theme_cell_height)));
        item.view.setActivated(item.isSelected);
        // Unchosen themes are dimmed to 60 percent opacity.
        item.view.setAlpha(item.isSelected ? 1f : 0.6f);
        return item.view;
    }

    /** Drops the views and inflaters. */
    void release() {
        // After release getCount is 0, so the grid asks for no more views.
        if (items != null) {
            for (ThemeItem item : items) {
                item.view = null;
            }
        }
        items = null;
        inflater = null;
        themeInflater = null;
    }
}
