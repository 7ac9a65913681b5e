package com.evladex.buildinglight;

import com.evladex.bundle.MapPostPoint;

import java.util.List;

/**
 * Use to deliver map post point to map.
 */
public interface MapPostUpdateListener {
    /**
     * May be called twice per load: once with cached points, then with fetched ones.
     */
    void onMapPostPointUpdate(List<MapPostPoint> mapPostPoints);
}
