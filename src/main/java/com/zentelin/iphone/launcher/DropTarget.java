package com.zentelin.iphone.launcher;

/** A view a dragged item can be dropped on. */
public interface DropTarget {
    /** The item being dragged. */
    class DragObject {
        /**
         * The point of the drag, in the target's terms, as used by onDrop.
         */
        public int x;
        public int y;
        public Object dragInfo;
        public DragSource dragSource;
        /**
         * Starts true for every new drag object; a target may clear it.
         */
        public boolean deferDragViewCleanupPostAnimation = true;
    }

    boolean acceptDrop(DragObject d);

    /** Drops the item at {@code d.x, d.y}; false when it found no room. */
    boolean onDrop(DragObject d);
}
