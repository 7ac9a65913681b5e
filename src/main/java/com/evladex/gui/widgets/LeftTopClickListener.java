package com.evladex.gui.widgets;

import android.view.View;

/**
 * Forwards every click to onLeftTopClick; base is not stored.
 */
final class LeftTopClickListener implements View.OnClickListener {

    private HexagonActionListener delegate;

    LeftTopClickListener(HexagonViews base, HexagonActionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.onLeftTopClick();
    }
}
