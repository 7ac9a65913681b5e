package com.evladex.gui.widgets;

import android.view.View;

/**
 * Forwards every click to onNextBtnClick; base is not stored.
 */
final class NextButtonClickListener implements View.OnClickListener {

	private PagerButtonListener listener;

	NextButtonClickListener(HexagonViews base, PagerButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
    	listener.onNextBtnClick();
    }
}
