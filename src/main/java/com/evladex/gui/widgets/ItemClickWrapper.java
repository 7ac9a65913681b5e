/*
 * Adapts a View.OnClickListener to an ItemClickListener by storing a view and its position when it
 * is built and reporting that pair on each click.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class ItemClickWrapper implements View.OnClickListener {
    private ItemClickListener callback;
    private View view;
    private int position;
    
    ItemClickWrapper(View owner, ItemClickListener listener, View targetView, int targetPosition) {
        callback = listener;
        view = targetView;
        position = targetPosition;
    }

    @Override
    public final void onClick(View targetView) {
        // A null listener turns the click into a no-op. The view reported is the stored one, not
        // the clicked view passed in.
        if (callback != null) {
            callback.onItemClick(view, position);
        }
    }
}
