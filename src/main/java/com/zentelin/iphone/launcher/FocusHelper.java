/*
 * On a key press, left and right move the focus to the previous or next sibling of the tile within
 * its parent. Other keys and key releases are not handled.
 */
package com.zentelin.iphone.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/** Moves the focus between the tiles of a page with the arrow keys. */
public class FocusHelper {
    static boolean handleAppsCustomizeKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || !(v.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        int index = parent.indexOfChild(v);
        int target;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            target = index - 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            target = index + 1;
        } else {
            return false;
        }
        // At either end the focus stays put, but true is still returned, so the key counts as
        // used. For example, left on index 0 gives target -1.
        if (target >= 0 && target < parent.getChildCount()) {
            parent.getChildAt(target).requestFocus();
        }
        return true;
    }
}
