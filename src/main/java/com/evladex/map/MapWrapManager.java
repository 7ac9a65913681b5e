/*
 * Front end for delivering map events. It owns a MapHandler bound to the main looper, forwards
 * listener setters to it, and turns engine notifications into messages, sending each one only if
 * the matching listener is set at call time. Render-end notifications instead post building-query
 * tasks to the worker manager's handler. Those tasks call MapEngine there and send their results
 * back to the MapHandler.
 */
package com.evladex.map;

import android.os.Bundle;
import android.os.Looper;

final class MapWrapManager {
    /**
     * Package-visible so the building tasks can read its listeners and send results through it.
     */
    MapHandler handler;
    private final MapWorkerManager wrapper;

    public MapWrapManager(MapWorkerManager worker) {
        // Bound to the main looper, so listener callbacks run on the main thread whichever thread
        // calls the notify methods.
        handler = new MapHandler(Looper.getMainLooper());
        wrapper = worker;
    }

    public final void notifyReady() {
        if (handler.readyListener != null) {
            handler.sendEmptyMessage(MapHandler.MSG_ON_MAP_READY);
        }
    }

    public final void notifyProgress(float progress) {
        if (handler.statusListener != null) {
            handler.obtainMessage(MapHandler.MSG_ON_MAP_PROGRESS, progress).sendToTarget();
        }
    }

    /**
     * errorCode is only logged; it does not change which queries run.
     */
    public final void notifyRenderEnd(int errorCode) {
        DebugLogger.getInstance().debug("MapWrapManager", "onMapRenderEnd endErrCode=%s", errorCode);
        if (handler.centerBuildingsListener != null) {
            // The native query runs on the worker's handler rather than here, and the task checks
            // the listener again when it runs.
            wrapper.getHandler().post(new CenterBuildingsTask(this));
        } else {
            DebugLogger.getInstance().debug("MapWrapManager", "mMapCenterBuildingsUpdatedListener == null");
        }
        // One render end can schedule both queries, each as its own task.
        if (handler.neighbouringListener != null) {
            wrapper.getHandler().post(new NeighbouringBuildingsTask(this));
        }
    }

    public final void notifyViewChanged(int width, int height) {
        if (handler.dataListener != null) {
            // The message arrives as MSG_ON_MAP_CLICK with width and height in arg1 and arg2, and
            // ends in onMapClick.
            handler.obtainMessage(MapHandler.MSG_ON_MAP_CLICK, width, height).sendToTarget();
        }
    }

    public final void setNeighbouringListener(BuildingQueryListener listener) {
        handler.setNeighbouringListener(listener);
    }

    public final void setCenterBuildingsListener(CenterBuildingsListener listener) {
        DebugLogger.getInstance().debug("MapWrapManager", "getMapCenterBuildings call");
        handler.setCenterBuildingsListener(listener);
    }

    public final void setDataListener(MapClickListener listener) {
        handler.setDataListener(listener);
    }

    public final void setReadyListener(MapFlyCallback listener) {
        handler.setReadyListener(listener);
    }

    public final void setStatusListener(MapStatusListener listener) {
        handler.setStatusListener(listener);
    }

    public final void notifyString(String v) {
        if (handler.dataListener != null) {
            handler.obtainMessage(MapHandler.MSG_ON_MAP_PICK, v).sendToTarget();
        }
    }

    public final void notifyNamed(String name, String uri) {
        if (handler.dataListener != null) {
            Bundle bundle = new Bundle();
            // These keys must match what handleMessage reads for MSG_ON_BALLOON_CLICK; uri is
            // stored under name.
            bundle.putString("sid", name);
            bundle.putString("name", uri);
            handler.obtainMessage(MapHandler.MSG_ON_BALLOON_CLICK, bundle).sendToTarget();
        }
    }

    public final void notifyError(Throwable throwable) {
        if (handler.statusListener != null) {
            handler.obtainMessage(MapHandler.MSG_ON_ERROR, throwable).sendToTarget();
        }
    }

    public final void notifyStrings(String[] data) {
        if (handler.statusListener != null) {
            // A null array is sent as it is; MapHandler passes it to onTilesRequested.
            handler.obtainMessage(MapHandler.MSG_ON_TILES_REQUESTED, data).sendToTarget();
        } else {
            DebugLogger.getInstance().debug("onCheckData", "mMapStatusCallBack is null");
        }
    }

    public final void notifyIntStatus(int status) {
        if (handler.statusListener != null) {
            // Boxed to Integer here; handleMessage unboxes it for onStatusChanged.
            handler.obtainMessage(MapHandler.MSG_ON_STATUS_CHANGE, status).sendToTarget();
        }
    }

    public final void notifyStringStatus(String str) {
        if (handler.statusListener != null) {
            // The string is delivered to onTileMissing.
            handler.obtainMessage(MapHandler.MSG_ON_TILE_MISSING, str).sendToTarget();
        }
    }

    public final void notifyIntValue(int v) {
        if (handler.statusListener != null) {
            handler.obtainMessage(MapHandler.MSG_ON_ROTATE_CHANGE, v).sendToTarget();
        }
    }
}
