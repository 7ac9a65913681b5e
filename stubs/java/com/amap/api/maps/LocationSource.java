// Stand-in for the AMap map SDK's location source, so the app runs without it: the map activates
// the source with a listener for its own position while my-location is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
