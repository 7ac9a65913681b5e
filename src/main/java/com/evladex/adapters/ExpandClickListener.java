/*
 * Click listener that asks its PhotoGridAdapter's PageActionListener to dismiss, whichever view
 * was clicked.
 */
package com.evladex.adapters;

import android.view.View;

final class ExpandClickListener implements android.view.View.OnClickListener {
    private PhotoGridAdapter owner;

    ExpandClickListener(PhotoGridAdapter g) {
        owner = g;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.onDismiss();
    }
}
