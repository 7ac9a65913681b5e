package com.evladex.gui.widgets;

import android.view.View;

final class HexagonNavClickListener implements View.OnClickListener {

    private HexagonViews views;
    private HexagonActionListener delegate;

    HexagonNavClickListener(HexagonViews views,
            HexagonActionListener delegate) {
        this.views = views;
        this.delegate = delegate;
    }

    /**
     * Navigation clicks are dropped while a hexagon is active. Only when getActiveHexagon() is
     * null is onCenterClick called.
     */
    @Override
    public final void onClick(View view) {
        if (views.getActiveHexagon() == null) {
            delegate.onCenterClick();
        }
    }
}
