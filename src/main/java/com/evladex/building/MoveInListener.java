/*
 * Single-method callback that receives a building id through onMoveIn.
 */
package com.evladex.building;

public interface MoveInListener {
  public abstract void onMoveIn(String buildingId);
}
