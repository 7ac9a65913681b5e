package com.evladex.buildinglight;

/**
 * Receives the ids of the buildings found around a point by BuildingMapManager.getNeighbourBuildings.
 */
public interface NeighbourCallback {
    void onBuildingsFound(String[] buildingIds);
}
