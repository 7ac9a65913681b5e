/*
 * Receives the ids of buildings near the latest fix and always clears the blocked-building set
 * first. If ids arrive, the first is saved as the preferred building, all of them are blocked, and
 * details are loaded for the first. In every case it then stops locating and clears joined, so
 * LocationUpdateHandler accepts new fixes again.
 */
package com.evladex.service.location;

import android.os.RemoteException;

import com.evladex.buildinglight.PostIdsListener;

final class NeighbourBuildingCallback implements PostIdsListener {
    final LocationController service;
    NeighbourBuildingCallback(LocationController host) {
        this.service = host;
    }

    @Override
    public void onPostIdsUpdated(String[] ids) {
        service.buildingState.getBlockedBuildingIds().clear();
        if (ids == null || ids.length <= 0) {
            service.logger.debug("LocationServiceManager", "neighbourBuildingList = null");
        } else {
            service.logger.debugFormat("LocationServiceManager", "onNeighbourBuildingUpdated" +
                    ".called:neighbourBuildingList size %s", ids.length);
            service.preferences.setBuildingId(ids[0]);
            service.buildingState.addBlockedBuildings(ids);
            service.buildingState.loadBuildingDetails(ids[0], false, new BuildingDetailsCallback(
                    this,ids));
        }
        try {
            service.delegate.stopLocating();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        service.joined = false;
    }
}
