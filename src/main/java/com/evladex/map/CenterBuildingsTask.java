/*
 * Asks the native engine for the buildings around the map centre, at the zoom level the
 * centre-buildings listener gives, and posts the id array to the MapHandler. It does nothing if
 * the listener was cleared before the task ran.
 */
package com.evladex.map;

final class CenterBuildingsTask implements Runnable {
    private MapWrapManager manager;

    CenterBuildingsTask(MapWrapManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The volatile field is read once into a local, because the handler clears it after each
        // result.
        CenterBuildingsListener listener = manager.handler.centerBuildingsListener;
        if (listener != null) {
            DebugLogger.getInstance().debug("MapWrapManager", "onMapRenderEnd MapEngine.getNeighbouringBuildings");
            String[] buildingIds = MapEngine.getNeighbouringBuildings(listener.getZoomLevel(), null, true);
            DebugLogger.getInstance().debug("MapWrapManager", "onMapRenderEnd MapEngine.getNeighbouringBuildings %s", (buildingIds == null) ? "buildingIds == null" : buildingIds.length);
            // A null array is sent as it is, and the handler passes it on to the listener.
            manager.handler.obtainMessage(MapHandler.MSG_ON_MAP_CENTER_BUILDINGS_UPDATED, buildingIds).sendToTarget();
        }
    }
}
