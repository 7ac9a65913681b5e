/*
 * Callback for a neighbouring-buildings query: it supplies getBuildingId and getAcc, then receives
 * the neighbouring buildings as a string array.
 */
package com.evladex.map;

public interface BuildingQueryListener {
    int getAcc();
    
    String getBuildingId();
    
    void onBuildingsNeighbouringBuildingsUpdated(final String[] neighbouringBuildings);
}
