package com.evladex.adapter;

/**
 * What DragGridView needs from its adapter: moving an item while it is dragged, and hiding the
 * slot under the dragged image.
 */
public interface DragGridAdapter {
    /**
     * Moves the item at oldPosition to newPosition, shifting the items between.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Hides the item at this position; -1 shows all items again.
     */
    void setHidePosition(int hidePosition);
}
