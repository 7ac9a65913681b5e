/*
 * Notified when building details start loading and again once they have loaded.
 */
package com.evladex.buildinglight;

import com.evladex.entity.item.Story;

public abstract interface BuildingDetailListener {
    public abstract void onBuildingDetailLoaded(Story story);

    public abstract void onLoadingBuildingDetails();
}
