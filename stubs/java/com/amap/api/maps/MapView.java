// Stand-in for the AMap map SDK's map view, so the app runs without it: not a visible view, only
// the holder of one AMap; destroying it turns my-location off.
package com.amap.api.maps;

import android.content.Context;

public class MapView {

    private final AMap map = new AMap();

    public MapView(Context context) {
    }

    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
