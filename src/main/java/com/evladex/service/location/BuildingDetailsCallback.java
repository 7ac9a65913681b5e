/*
 * Receives the details of the first neighbour building, stores them as the controller's current
 * story keyed by that neighbour id, and notifies the tracker that the located building changed;
 * onFailed does nothing.
 */
package com.evladex.service.location;

import com.evladex.building.BuildingDetailsListener;
import com.evladex.entity.item.Story;

final class BuildingDetailsCallback implements BuildingDetailsListener {
    private NeighbourBuildingCallback owner;
    private String[] neighbourIds;
    BuildingDetailsCallback(NeighbourBuildingCallback owner, String[] neighbourIds) {
        this.owner = owner;
        this.neighbourIds = neighbourIds;
    }

    @Override
    public void onGetBuildingDetails(Story building, boolean updated) {
        owner.service.story = building;
        owner.service.story.setKey(neighbourIds[0]);
        owner.service.tracker.notifyContentUpdated("content_updated_type_current_located_building",
                building);
    }

    @Override
    public void onFailed(String buildingId) {

    }


}
