package com.evladex.building;

import com.evladex.entity.item.Story;

/**
 * Receives a building read from storage; null when no row matches.
 */
public interface BuildingInfoCallback {
    public void onSuccess(Story building);
}
