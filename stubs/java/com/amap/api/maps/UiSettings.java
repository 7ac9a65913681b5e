// Stand-in for the AMap map SDK's UI settings, so the app runs without it: keeps what is set.
package com.amap.api.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
