/*
 * A click listener that does nothing on click and keeps no constructor argument.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    EmptyClickListener(HexagonViews base) {
    }

    @Override
    public final void onClick(View v) {
    }
}
