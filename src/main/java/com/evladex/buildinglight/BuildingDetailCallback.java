/*
 * Receives the result of a building-detail load started by MapActionHandler.showBuildingDetail and
 * passes it to the handler's hexagon controller and detail listener. It reads the handler's
 * package-visible fields, so those fields are the state it shares with the handler. Results served
 * from cache are ignored, and a failure clears the shown building.
 */
package com.evladex.buildinglight;

import com.evladex.building.BuildingDetailsListener;
import com.evladex.entity.item.Story;

final class BuildingDetailCallback implements BuildingDetailsListener {
    private int index;
    private String userId;
    private String postInfo;
    private String communityId;
    private MapActionHandler owner;
    private Story building;

    BuildingDetailCallback(MapActionHandler owner,
                           int index,
                           String userId,
                           String postInfo,
                           String communityId,
                           Story building) {
        this.owner = owner;
        this.index = index;
        this.userId = userId;
        this.postInfo = postInfo;
        this.communityId = communityId;
        this.building = building;
    }

    @Override
    public final void onFailed(String message) {
        // On failure the hexagon controller gets null, the same value showBuildingDetail set
        // before the load, so no building is shown.
        this.owner.buildingPresenter.setBuilding(null);
    }

    @Override
    public final void onGetBuildingDetails(Story story, boolean requestFromCache) {
        // Only a fresh result is applied; a delivery from cache changes nothing here.
        if (!requestFromCache) {
            // index is the level passed to showBuildingDetail, stored on the loaded story through
            // setSize.
            story.setSize(this.index);
            this.owner.buildingPresenter.setBuilding(story);
            // The current building name is saved only when the selected community is the one at
            // the user's current position.
            if (this.communityId.equals(this.owner.locationService.getCurrentPosition().getKeyOrIdentifier())) {
                this.owner.appConfig.getPreferenceStore().setCurrentBuildingName(this.building.getDisplayName());
            }
            this.owner.detailListener.onBuildingDetailLoaded(story);
            // The last moved-in building, handed on as postInfo, is lit once its details show.
            if (this.communityId.equals(this.postInfo)) {
                this.owner.lightEffectManager.lightBuilding(this.communityId);
            }
        }
    }
}
