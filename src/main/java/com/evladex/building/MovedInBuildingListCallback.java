/*
 * Receives one page of moved-in buildings, or a failure through ErrorListener.
 */
package com.evladex.building;

import com.evladex.callback.ErrorListener;

public interface MovedInBuildingListCallback extends ErrorListener {
    void onSuccess(BuildingPage page);
}
