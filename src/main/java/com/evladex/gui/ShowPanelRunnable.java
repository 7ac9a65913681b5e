package com.evladex.gui;

import android.view.Gravity;
import android.view.View;

/**
 * Runs from the delayed post or when the keyboard hides. Whichever comes first does the work,
 * because it clears pendingShow.
 */
final class ShowPanelRunnable implements Runnable {

    private KeyBoardBarManager manager;

    ShowPanelRunnable(KeyBoardBarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (this.manager.pendingShow) {

            // With no measured height yet, the default is used and kept.
            if (this.manager.keyboardHeight == 0) {
                this.manager.keyboardHeight = this.manager.defaultPanelHeight;
            }

            if (this.manager.panel != null) {
                android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) this.manager.panel.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = this.manager.keyboardHeight;
                } else {
                    layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, this.manager.keyboardHeight);
                    layoutParams.gravity = Gravity.BOTTOM;
                }

                this.manager.panel.setLayoutParams(layoutParams);
            }

            this.manager.panel.setVisibility(View.VISIBLE);
            this.manager.panelShown = true;
            // Cleared last, so a second run in the same cycle does nothing.
            this.manager.pendingShow = false;
        }
    }
}
