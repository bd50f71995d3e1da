package com.zentelin.iphone.launcher;

import android.view.View;

/** Where a drag starts; told how its drop ended. */
public interface DragSource {
    boolean supportsFlingToDelete();

    void onFlingToDeleteCompleted();

    /**
     * Told once a drop has ended, with the target view, whether it succeeded, and whether it was a
     * fling to delete.
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete);
}
