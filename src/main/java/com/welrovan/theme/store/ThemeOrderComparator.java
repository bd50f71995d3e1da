package com.welrovan.theme.store;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.Comparator;

/** Orders downloaded themes newest first, by the time of their folder. */
class ThemeOrderComparator implements Comparator<ThemeInfo> {

    @Override
    public int compare(ThemeInfo a, ThemeInfo b) {
        // b before a reverses the order, larger time first; Long.compare avoids subtraction
        // overflow.
        return Long.compare(b.lastModified, a.lastModified);
    }
}
