package com.evladex.gui.widgets;

import android.view.View;

/**
 * Forwards every click to onMenuClick with no state check; base is not stored.
 */
final class DelegatingClickListener implements View.OnClickListener {

    private HexagonActionListener delegate;

    DelegatingClickListener(HexagonViews base, HexagonActionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.onMenuClick();
    }
}
