package com.evladex.gui.widgets;

import android.view.ViewTreeObserver;

/**
 * Waits for the grid to lay out the reordered items, then slides them from their old slots and
 * makes the new position the dragged one. It removes itself on the first pre-draw.
 */
final class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private DragGridView view;
    private ViewTreeObserver observer;
    private int position;

    ReorderPreDrawListener(DragGridView view, ViewTreeObserver observer, int position) {
        this.view = view;
        this.observer = observer;
        this.position = position;
    }

    @Override
    public final boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        DragGridView.animateReorder(view, view.downPosition, position);
        view.downPosition = position;
        return true;
    }
}
