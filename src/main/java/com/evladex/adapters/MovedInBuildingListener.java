/*
 * Callback that receives the Story built for a tapped moved-in building.
 */
package com.evladex.adapters;

import com.evladex.entity.item.Story;

public interface MovedInBuildingListener {
    public void OnMovedInBuildingClick(Story item);
}
