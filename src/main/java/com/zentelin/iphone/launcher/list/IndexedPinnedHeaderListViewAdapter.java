package com.zentelin.iphone.launcher.list;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A list adapter whose rows fall into sections: the first row of each section shows the section's
 * header, the other rows keep its space blank.
 */
public abstract class IndexedPinnedHeaderListViewAdapter extends BaseAdapter implements SectionIndexer {
    private SectionIndexer mSectionIndexer;

    /**
     * Must be set before bindSectionHeader is called.
     */
    public void setSectionIndexer(SectionIndexer indexer) {
        mSectionIndexer = indexer;
    }

    /** Shows the section name on the section's first row, and hides it on the others. */
    public void bindSectionHeader(TextView header, int position) {
        int section = mSectionIndexer.getSectionForPosition(position);
        // With rows 0–2 in "A" and rows 3 and up in "B", row 3 shows "B" and row 4 is blank. A
        // section of -1 is also blank.
        if (section >= 0 && mSectionIndexer.getPositionForSection(section) == position) {
            header.setText(String.valueOf(mSectionIndexer.getSections()[section]));
            header.setVisibility(View.VISIBLE);
        } else {
            header.setText(null);
            // INVISIBLE rather than GONE keeps the header's space, so rows line up.
            header.setVisibility(View.INVISIBLE);
        }
    }
}
