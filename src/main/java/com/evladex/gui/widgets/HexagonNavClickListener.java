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
     * Navigation clicks are dropped while the hexagon view is animating. Only when it has no
     * animation is onCenterClick called.
     */
    @Override
    public final void onClick(View view) {
        if (views.getAnimation() == null) {
            delegate.onCenterClick();
        }
    }
}
