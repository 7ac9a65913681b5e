/*
 * Waits for the map flight started by showBuildingDetail, then unregisters itself, calls
 * showElementBack and requests the building's details through PoiDetailCallback. Its final fields
 * carry the handler, story, level, user id and postInfo that PoiDetailCallback reads.
 */
package com.evladex.buildinglight;

import com.evladex.entity.item.Story;
import com.evladex.map.MapController;
import com.evladex.map.MapFlyCallback;

final class MapReadyCallback implements MapFlyCallback {
    final MapActionHandler owner;
    final Story building;
    final int index;
    final String userId;
    final String postInfo;

    MapReadyCallback(MapActionHandler owner, Story building, int index, String userId, String postInfo) {
        this.owner = owner;
        this.building = building;
        this.index = index;
        this.userId = userId;
        this.postInfo = postInfo;
    }

    @Override
    public final void onFlyFinished() {
        MapController.setMapFlyCallback(null);
        MapController.showElementBack();
        owner.buildingApi.requestBuildingDetails(this.building.getIdentifier(), new PoiDetailCallback(this));
    }
}
