package com.zentelin.iphone.widget.clock;

import android.view.View;

/** One clock theme of the picker: its preview layout, its key and whether it is the chosen one. */
final class ThemeItem {
    final int layoutId;
    final String key;
    boolean isSelected;
    /**
     * True when the preview is inflated with the theme inflater rather than the app's own.
     */
    final boolean isExternal;
    /**
     * The preview, inflated once by the adapter and cleared on release.
     */
    View view;

    ThemeItem(int layoutId, String key, boolean isSelected, boolean isExternal) {
        this.layoutId = layoutId;
        this.key = key;
        this.isSelected = isSelected;
        this.isExternal = isExternal;
    }
}
