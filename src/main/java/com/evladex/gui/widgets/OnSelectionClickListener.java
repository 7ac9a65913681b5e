package com.evladex.gui.widgets;

import android.view.View;

/**
 * Told when a SelectionView row is tapped.
 */
public interface OnSelectionClickListener {
    void onClick(View view);
}
