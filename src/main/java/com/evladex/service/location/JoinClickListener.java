/*
 * Handles the join button of the dialog ControllerHandler shows for a place: shows a toast, asks
 * the building manager to move into that place's building, then closes the dialog.
 */
package com.evladex.service.location;

import android.view.View;

import com.evladex.building.BuildingUtils;
import com.evladex.entity.item.Place;
import com.evladex.util2.AppUtils;

final class JoinClickListener implements View.OnClickListener {
  final ControllerHandler handler;
  final Place pending;

  JoinClickListener(ControllerHandler handler, Place pending) {
    this.handler = handler;
    this.pending = pending;
  }

  @Override
  public final void onClick(View view) {
    AppUtils.showToast(this.handler.controller.activity.getApplicationContext(), "加入");
    this.handler.controller.buildingManager.moveInToBuilding(BuildingUtils.normalizeBuildingId(this.pending.getName(), "A001"), this.pending.getRegion(), "A001", this.handler.controller, 0, false, new BuildingLookupCallback(this));
    // The dialog is read from the controller, where ControllerHandler stored it.
    this.handler.controller.dialog.dismiss();
  }
}
