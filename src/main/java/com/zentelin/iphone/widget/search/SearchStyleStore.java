/*
 * Keeps one style string per widget id under the key "style_" plus the id; apply writes in the
 * background, and an id never saved reads back as an empty string.
 */
package com.zentelin.iphone.widget.search;

import android.content.Context;
import android.content.SharedPreferences;

/** The search bar style chosen for each widget id. */
public class SearchStyleStore {
    private final SharedPreferences mPrefs;

    public SearchStyleStore(Context context) {
        mPrefs = context.getSharedPreferences("search_widget_style", Context.MODE_PRIVATE);
    }

    public void saveStyle(int appWidgetId, String style) {
        mPrefs.edit().putString("style_" + appWidgetId, style).apply();
    }

    public String getStyle(int appWidgetId) {
        return mPrefs.getString("style_" + appWidgetId, "");
    }
}
