/*
 * A click listener that forwards each click to the given PagerButtonListener's onPreBtnClick; the
 * HexagonViews argument is not stored.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class PreButtonClickListener implements View.OnClickListener {

	private PagerButtonListener listener;

	PreButtonClickListener(HexagonViews base, PagerButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
    	listener.onPreBtnClick();
    }
}
