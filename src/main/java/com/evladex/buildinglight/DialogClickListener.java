/*
 * Click handler for the explanation dialog from BuildingMarkerPresenter.onMenuClick. It dismisses
 * whatever dialog the presenter's field holds when the click happens.
 */
package com.evladex.buildinglight;

import android.view.View;

import com.evladex.gui.dialog.DialogUtils;

final class DialogClickListener implements View.OnClickListener {
    private BuildingMarkerPresenter owner;

    DialogClickListener(BuildingMarkerPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public final void onClick(View view) {
        DialogUtils.getInstance().dismissSafely(this.owner.dialog);
    }
}
