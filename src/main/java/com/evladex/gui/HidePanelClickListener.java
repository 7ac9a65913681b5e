package com.evladex.gui;

import android.view.View;

/**
 * Closes the bottom panel on a text-field tap without touching pendingShow.
 */
final class HidePanelClickListener implements View.OnClickListener {

    private KeyBoardBarManager manager;

    HidePanelClickListener(KeyBoardBarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        manager.panel.setVisibility(View.GONE);
        manager.panelShown = false;
    }
}
