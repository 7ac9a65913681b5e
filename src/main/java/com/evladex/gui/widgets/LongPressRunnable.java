package com.evladex.gui.widgets;

import android.view.View;

/**
 * Runs once the press on a DragGridView item has been held long enough: the item is hidden and a
 * floating copy of it starts following the finger.
 */
final class LongPressRunnable implements Runnable {
    private DragGridView view;

    LongPressRunnable(DragGridView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        DragGridView.markDragging(view, true);
        view.vibrator.vibrate(50);
        view.dragView.setVisibility(View.INVISIBLE);
        DragGridView.createDragImage(view, view.dragBitmap, view.downX, view.downY);
    }
}
