package com.evladex.buildinglight;

/**
 * Use to deliver compass rotation/status changed events.
 */
public interface CompassListener {

    /**
     * Receive compass rotation data.
     */
    void onRotate(float rotation);

    /**
     * Called when compass status changed.
     */
    void onStatusChanged(int status);
}
