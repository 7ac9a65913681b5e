package com.evladex.building;

import java.util.List;

/**
 * Outcome of a neighbouring building lookup around a location.
 */
public interface NeighbourListener {

    /**
     * The location was unknown (latitude or longitude 0), so no lookup was made.
     */
    public void onLocationFailure();

    /**
     * neighbours holds Story items.
     */
    public void onGetNeighbouringBuildingSuccess(List neighbours);

    public void onGetNeighbouringBuildingError(int errorType, int errorCode, String message, Exception exception);
}
