/*
 * Finishes the image-URL path of showBuildingDetail once details arrive. It stores the level on
 * the result, hands the result to the hexagon controller and the detail listener, and lights the
 * building when its identifier matches postInfo. Unlike BuildingDetailCallback, it also applies
 * results served from cache and compares by the story's identifier rather than its key.
 */
package com.evladex.buildinglight;

import com.evladex.building.BuildingDetailsListener;
import com.evladex.entity.item.Story;

final class PoiDetailCallback implements BuildingDetailsListener {
    private MapReadyCallback owner;

    PoiDetailCallback(MapReadyCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onFailed(String message) {
        this.owner.owner.buildingPresenter.setBuilding(null);
    }

    @Override
    public final void onGetBuildingDetails(Story poi, boolean requestFromCache) {
        poi.setSize(this.owner.index);
        this.owner.owner.buildingPresenter.setBuilding(poi);
        if (this.owner.building.getIdentifier().equals(this.owner.owner.locationService.getCurrentPosition().getKeyOrIdentifier())) {
            this.owner.owner.appConfig.getPreferenceStore().setCurrentBuildingName(this.owner.building.getDisplayName());
        }
        this.owner.owner.detailListener.onBuildingDetailLoaded(poi);
        // As in BuildingDetailCallback, the last moved-in building is lit.
        if (this.owner.building.getIdentifier().equals(this.owner.postInfo)) {
            this.owner.owner.lightEffectManager.lightBuilding(this.owner.postInfo);
        }
    }
}
