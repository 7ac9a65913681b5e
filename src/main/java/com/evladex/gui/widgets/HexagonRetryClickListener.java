package com.evladex.gui.widgets;

import android.view.View;

/**
 * Forwards every click to onCenterLongClick unconditionally; base is not stored.
 */
final class HexagonRetryClickListener implements View.OnClickListener {

    private HexagonActionListener delegate;

    HexagonRetryClickListener(HexagonViews base, HexagonActionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
    	delegate.onCenterLongClick();
    }
}
