package com.evladex.gui;

import android.view.View;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.gui.widgets.KeyBoardBarListener;
import com.evladex.util2.AppUtils;

/**
 * Two buttons share one panel: previous shows the photo grid and next the emoji flipper. Pressing
 * the button whose view is already open closes the panel and returns to the keyboard.
 */
final class PanelToggleListener implements KeyBoardBarListener {

    private KeyBoardBarManager manager;

    PanelToggleListener(KeyBoardBarManager manager) {
        this.manager = manager;
    }


    @Override
    public final void onPrevious(ImageView previous, ImageView next) {

        if (this.manager.panelShown) {

            if (this.manager.flipperView.getVisibility() == View.VISIBLE) {
                this.manager.flipperView.setVisibility(View.GONE);
                this.manager.gridView.setVisibility(View.VISIBLE);
            } else {
                this.manager.panel.setVisibility(View.GONE);
                // Clearing pendingShow stops a still-queued show from reopening the panel.
                this.manager.pendingShow = false;

                AppUtils.focusAndShowKeyboardDelayed(this.manager.editText);
                this.manager.panelShown = false;
            }
        } else {
            // The keyboard is hidden first, and the panel shows 100 ms later, or sooner if the
            // keyboard-hidden callback runs it.
            AppUtils.hideKeyboard(this.manager.editText);
            this.manager.pendingShow = true;
            this.manager.flipperView.setVisibility(View.GONE);
            this.manager.gridView.setVisibility(View.VISIBLE);

            this.manager.handler.postDelayed(this.manager.showPanelRunnable, 100L);

        }
        // Icons always follow which view is visible after the change, even when the panel has just
        // closed.
        previous.setImageResource(this.manager.gridView.getVisibility() == View.VISIBLE ? R.drawable.ic_thumbnail_reverse_normal : R.drawable.ic_thumbnail_reverse);
        next.setImageResource(this.manager.flipperView.getVisibility() == View.VISIBLE ? R.drawable.ic_thumbnail_normal : R.drawable.ic_thumbnail);

    }

    /**
     * Mirror of onPrevious with the grid and the flipper swapped.
     */
    @Override
    public final void onNext(ImageView previous, ImageView next) {
        if (this.manager.panelShown) {

            if (this.manager.gridView.getVisibility() == View.VISIBLE) {
                this.manager.gridView.setVisibility(View.GONE);
                this.manager.flipperView.setVisibility(View.VISIBLE);
            } else {
                this.manager.panel.setVisibility(View.GONE);
                this.manager.pendingShow = false;

                AppUtils.focusAndShowKeyboardDelayed(this.manager.editText);
                this.manager.panelShown = false;
            }
        } else {
            AppUtils.hideKeyboard(this.manager.editText);
            this.manager.pendingShow = true;
            this.manager.flipperView.setVisibility(View.VISIBLE);
            this.manager.gridView.setVisibility(View.GONE);

            this.manager.handler.postDelayed(this.manager.showPanelRunnable, 100L);
        }
        previous.setImageResource(this.manager.gridView.getVisibility() == View.VISIBLE ? R.drawable.ic_thumbnail_reverse_normal : R.drawable.ic_thumbnail_reverse);
        next.setImageResource(this.manager.flipperView.getVisibility() == View.VISIBLE ? R.drawable.ic_thumbnail_normal : R.drawable.ic_thumbnail);
    }
}
