package com.evladex.gui.widgets;

import android.view.View;

/**
 * Passes a tap on a SelectionView row to its selection listener, if one is set.
 */
final class SelectionClickListener implements View.OnClickListener {
    private SelectionView selectionView;

    SelectionClickListener(SelectionView selectionView) {
        this.selectionView = selectionView;
    }

    @Override
    public final void onClick(View v) {
        if (selectionView.selectionListener != null) {
            selectionView.selectionListener.onClick(selectionView);
        }
    }
}
