/*
 * Receives a building's details, flagged local or remote, or an error message.
 */
package com.evladex.building;

import com.evladex.entity.item.Story;

public interface BuildingDetailsListener {
  public abstract void onGetBuildingDetails(Story pojo, boolean isLocal);
  public abstract void onFailed(String errMsg);
}
