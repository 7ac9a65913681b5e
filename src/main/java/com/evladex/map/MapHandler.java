/*
 * Delivers map events on the Looper it is built with. Producers send messages whose what is one of
 * the MSG_ constants, with the payload in obj or in arg1 and arg2, and handleMessage casts the
 * payload and calls the matching listener. The listeners are volatile because they are set from
 * outside and read here, in MapWrapManager and in the posted building tasks. The two building
 * listeners are one-shot: each is cleared after its message is handled, so a new query needs the
 * listener set again.
 */
package com.evladex.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MapHandler extends Handler {
    /**
     * Each case below expects a specific obj type, and a payload of another type throws
     * ClassCastException.
     */
    public static final int MSG_ON_MAP_PICK = 0;
    public static final int MSG_ON_BALLOON_CLICK = 1;
    public static final int MSG_ON_STATUS_CHANGE = 2;
    public static final int MSG_ON_MAP_PROGRESS = 3;
    public static final int MSG_ON_ROTATE_CHANGE = 4;
    public static final int MSG_ON_MAP_CLICK = 5;
    public static final int MSG_ON_MAP_CENTER_BUILDINGS_UPDATED = 6;
    public static final int MSG_ON_NEIGHBOURING_BUILDINGS_QUERY_FINISHED = 7;
    public static final int MSG_ON_TILE_MISSING = 8;
    public static final int MSG_ON_ERROR = 9;
    public static final int MSG_ON_TILES_REQUESTED = 10;
    public static final int MSG_ON_MAP_READY = 11;
    volatile CenterBuildingsListener centerBuildingsListener;
    volatile BuildingQueryListener neighbouringListener;
    volatile MapClickListener dataListener;
    volatile MapFlyCallback readyListener;
    volatile MapStatusListener statusListener;

    public MapHandler(Looper looper) {
        super(looper);
    }

    public final void setNeighbouringListener(BuildingQueryListener l) {
        neighbouringListener = l;
    }

    public final void setCenterBuildingsListener(CenterBuildingsListener listener) {
        DebugLogger.getInstance().debug("MapWrapManager", "setMapCenterBuildingsUpdatedListener");
        centerBuildingsListener = listener;
    }

    public final void setDataListener(MapClickListener listener) {
        dataListener = listener;
    }

    public final void setReadyListener(MapFlyCallback listener) {
        readyListener = listener;
    }

    public final void setStatusListener(MapStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_MAP_PICK:
                String v = (String) msg.obj;
                // MapWrapManager sends this only while dataListener is set, with the picked string
                // as obj.
                dataListener.onMapPick(v);
                break;
            case MSG_ON_BALLOON_CLICK:
                Bundle bundle = (Bundle) msg.obj;
                // The keys sid and name are the ones notifyNamed writes into the Bundle.
                String sid = (String) bundle.get("sid");
                String name = (String) bundle.get("name");
                dataListener.onBalloonClick(sid, name);
                break;
            case MSG_ON_STATUS_CHANGE:
                // The status arrives boxed as an Integer by obtainMessage and is unboxed here.
                int status = (Integer) msg.obj;
                statusListener.onStatusChanged(status);
                break;
            case MSG_ON_MAP_PROGRESS:
                // notifyProgress boxes its float into a Float, and that value is passed to
                // onRotationChanged.
                float progress = (Float) msg.obj;
                statusListener.onRotationChanged(progress);
                break;
            case MSG_ON_ROTATE_CHANGE:
                ((Integer) msg.obj).intValue();
                MapStatusListener rotateListener = statusListener;
                break;
            case MSG_ON_MAP_CLICK:
                // The size travels in arg1 and arg2 rather than obj, so no boxing is needed;
                // notifyViewChanged fills them.
                int width = msg.arg1;
                int height = msg.arg2;
                dataListener.onMapClick(width, height);
                break;
            case MSG_ON_MAP_CENTER_BUILDINGS_UPDATED:
                DebugLogger.getInstance().debug("MapWrapManager", "MSG_ON_MAP_CENTER_BUILDINGS_UPDATED call back");
                // Reads the volatile field once, so the null check and the call see the same
                // listener.
                CenterBuildingsListener listener = centerBuildingsListener;
                if (listener != null) {
                    listener.onBuildingsUpdated((String[]) msg.obj);
                } else {
                    DebugLogger.getInstance().debug("MapWrapManager", "listener == null");
                }
                // The listener is cleared even when it was null. Until it is set again,
                // notifyRenderEnd schedules no further centre query.
                centerBuildingsListener = null;
                break;
            case MSG_ON_NEIGHBOURING_BUILDINGS_QUERY_FINISHED:
                BuildingQueryListener l2 = neighbouringListener;
                if (l2 != null) {
                    l2.onBuildingsNeighbouringBuildingsUpdated((String[]) msg.obj);
                }
                // Same one-shot rule as the centre-buildings case, so each neighbouring query
                // delivers at most one result.
                neighbouringListener = null;
                break;
            case MSG_ON_TILE_MISSING:
                String tile = (String) msg.obj;
                statusListener.onTileMissing(tile);
                break;
            case MSG_ON_ERROR:
                Object error = msg.obj;
                MapStatusListener errorListener = statusListener;
                break;
            case MSG_ON_TILES_REQUESTED:
                String[] urls = (String[]) msg.obj;
                // The URLs come from notifyStrings, which sends the array without checking it for
                // null.
                statusListener.onTilesRequested(urls);
                break;
            case MSG_ON_MAP_READY:
                // Checked here as well as in notifyReady, because the listener can change between
                // posting and handling.
                if (readyListener != null) {
                    readyListener.onFlyFinished();
                }
                break;
        }
    }
}
