package com.evladex.gui.widgets;

/**
 * One auto-scroll step while dragging: the grid scrolls down when the finger is in its bottom
 * fifth, up when it is in its top fifth, and not at all in between.
 */
final class DragMoveRunnable implements Runnable {
    private DragGridView view;

    DragMoveRunnable(DragGridView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        int distance = 0;
        if (view.touchY > view.bottomThreshold) {
            distance = 20;
        } else if (view.touchY < view.topThreshold) {
            distance = -20;
        }
        if (distance != 0) {
            view.smoothScrollBy(distance, 10);
        }
    }
}
