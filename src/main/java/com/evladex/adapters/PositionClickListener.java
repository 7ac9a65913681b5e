/*
 * Click listener bound to one grid position that passes that position to its PhotoGridAdapter's
 * PageActionListener through onPageSelected.
 */
package com.evladex.adapters;

import android.view.View;

final class PositionClickListener implements android.view.View.OnClickListener {

    private PhotoGridAdapter owner;
    private int position;

    PositionClickListener(PhotoGridAdapter g, int pos) {
        owner = g;
        position = pos;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.onPageSelected(position);
    }
}
