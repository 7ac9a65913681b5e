package com.evladex.gui.widgets;

import android.view.View;

/**
 * Forwards every click to onLeftClick; base is not stored.
 */
final class LeftBottomClickListener implements View.OnClickListener {

    private HexagonActionListener delegate;

    LeftBottomClickListener(HexagonViews base, HexagonActionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.onLeftClick();
    }
}
