package com.zentelin.iphone.launcher;

import java.util.ArrayList;

/** The installed widget providers and shortcut activities that can be added to the desktop. */
public class WidgetsModel {
    final ArrayList<Object> mWidgetsAndShortcuts;

    WidgetsModel(ArrayList<Object> widgetsAndShortcuts) {
        // The list is kept as passed, so later changes by its owner show through the getter.
        mWidgetsAndShortcuts = widgetsAndShortcuts;
    }

    public ArrayList<Object> getWidgetsAndShortcuts() {
        return mWidgetsAndShortcuts;
    }
}
