package com.evladex.gui.widgets;

/**
 * Posted by BarView to redraw the new-message mark after a visual state change.
 */
final class BarRefreshRunnable implements Runnable {

    private BarView barView;

    BarRefreshRunnable(BarView barView) {
        this.barView = barView;
    }

    @Override
    public final void run() {
        barView.refreshNewMessageIndicator();
    }
}
