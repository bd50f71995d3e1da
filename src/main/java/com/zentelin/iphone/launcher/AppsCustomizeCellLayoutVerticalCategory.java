package com.zentelin.iphone.launcher;

import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The drawer as one page of apps and folders grouped under category headers: the first letter of
 * their names ("#" for a name not starting with a letter), the sections the A-Z ruler picks.
 */
public class AppsCustomizeCellLayoutVerticalCategory extends FrameLayout {
    private final ListView mList;
    private final CategoryAdapter mAdapter;

    AppsCustomizeCellLayoutVerticalCategory(Launcher launcher, AppsCustomizePagedView pane) {
        super(launcher);
        mList = new ListView(launcher);
        mAdapter = new CategoryAdapter(launcher, mList);
        mAdapter.setCellDimensions(0, 0, LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile());
        // A LinkedHashMap keeps headers in the order their first item appears in the shown list.
        // Headers follow the sort setting, not the alphabet: sorted by install time, "Z" can come
        // before "A".
        Map<String, ArrayList<ItemInfo>> categories = new LinkedHashMap<String, ArrayList<ItemInfo>>();
        for (ItemInfo item : pane.getShownItems()) {
            // The ad suggestion gets no header and is left out of this page.
            if (item instanceof SuggestAppInfo) {
                continue;
            }
            String category = categoryOf(item);
            if (!categories.containsKey(category)) {
                categories.put(category, new ArrayList<ItemInfo>());
            }
            categories.get(category).add(item);
        }
        for (Map.Entry<String, ArrayList<ItemInfo>> entry : categories.entrySet()) {
            mAdapter.addCategory(entry.getKey(), entry.getValue());
        }
        mAdapter.makeSections();
        mList.setAdapter(mAdapter);
        addView(mList);
    }

    /** The header an item goes under: its name's first letter, or "#". */
    static String categoryOf(ItemInfo item) {
        // String.valueOf turns a null title into "null", which then files under "N". Uppercasing
        // uses the device's default locale.
        String title = String.valueOf(item.title).trim().toUpperCase(Locale.getDefault());
        // Only the first character counts. A title that is blank after trimming, or starts with a
        // digit or symbol, goes under "#": "  7-Zip" gives "#".
        return !title.isEmpty() && Character.isLetter(title.charAt(0)) ? title.substring(0, 1) : "#";
    }

    public ListView getCategoryListView() {
        return mList;
    }

    CategoryAdapter getCategoryAdapter() {
        return mAdapter;
    }

    /** Brings the first row under the header {@code letter} into view, if there is one. */
    void scrollToSection(String letter) {
        int row = mAdapter.getSectionForString(letter);
        // A negative row means no such header, and the list stays where it is.
        if (row >= 0) {
            mList.setSelection(row);
        }
    }
}
