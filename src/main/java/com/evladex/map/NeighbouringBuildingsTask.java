/*
 * Runs the native neighbouring-buildings query with the listener's getAcc value and building id,
 * then posts the result array to the MapHandler. It does nothing if the listener was cleared
 * first.
 */
package com.evladex.map;

final class NeighbouringBuildingsTask implements Runnable {
    private MapWrapManager manager;

    NeighbouringBuildingsTask(MapWrapManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        BuildingQueryListener listener = manager.handler.neighbouringListener;
        if (listener != null) {
            String[] neighbouringBuildings = MapEngine.getNeighbouringBuildings(listener.getAcc(), listener.getBuildingId(), true);
            manager.handler.obtainMessage(MapHandler.MSG_ON_NEIGHBOURING_BUILDINGS_QUERY_FINISHED, neighbouringBuildings).sendToTarget();
        }
    }
}
