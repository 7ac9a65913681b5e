package com.evladex.gui.widgets;

import android.view.View;

/**
 * Forwards every click to onRightClick; base is not stored.
 */
final class RightBottomClickListener implements View.OnClickListener {

    private HexagonActionListener delegate;

    RightBottomClickListener(HexagonViews base, HexagonActionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.onRightClick();
    }
}
