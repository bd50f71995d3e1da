/*
 * Cells are built from the list it shares with the tab, so changes to that list show on the next
 * getView. Icons are loaded once per package and kept in a map until release.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.ios.iphone.R;
import com.welrovan.theme.store.model.ThemeInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The grid of themes: each cell shows the theme's icon (the app's icon for an installed theme app,
 * else a placeholder), its name and, on the current theme, a mark. Works on the tab's own list.
 */
class ThemeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ThemeInfo> mThemes;
    private final HashMap<String, Drawable> mIcons = new HashMap<>();

    ThemeAdapter(Context context, List<ThemeInfo> themes) {
        mContext = context;
        mThemes = themes;
    }

    @Override
    public int getCount() {
        return mThemes.size();
    }

    @Override
    public ThemeInfo getItem(int position) {
        return mThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused when given. Icon, name and the mark's visibility are all set
        // every time, so a recycled cell never keeps the previous theme's state.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.theme_item, parent, false);
        }
        ThemeInfo info = mThemes.get(position);
        ((ImageView) view.findViewById(R.id.theme_preview)).setImageDrawable(getIcon(info.packageName));
        ((TextView) view.findViewById(R.id.theme_name)).setText(info.name);
        view.findViewById(R.id.theme_current).setVisibility(info.current ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * The first request for a package asks PackageManager for the app's icon. A package the device
     * does not have gets the placeholder instead. Both results are cached, so an app installed
     * afterwards keeps the placeholder until release clears the map.
     */
    private Drawable getIcon(String packageName) {
        Drawable icon = mIcons.get(packageName);
        if (icon == null) {
            try {
                icon = mContext.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                icon = mContext.getResources().getDrawable(R.drawable.theme_preview_placeholder);
            }
            mIcons.put(packageName, icon);
        }
        return icon;
    }

    /** Drops the icons loaded so far. */
    void release() {
        // After this, each cell's icon is looked up again on its next getView.
        mIcons.clear();
    }
}
