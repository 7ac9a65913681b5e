package com.evladex.gui.widgets;

/**
 * Told by DragGridView when a drag ends because the finger was lifted.
 */
public interface DragListener {
    void onDragDisable();
}
