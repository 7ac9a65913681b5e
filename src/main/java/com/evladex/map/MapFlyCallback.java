/*
 * Registered through MapController.setMapFlyCallback, which passes it on to Wrap.setMapFlyCB.
 */
package com.evladex.map;

public interface MapFlyCallback {
    
    /**
     * 地图动画结束触发事件
     */
    void onFlyFinished();
}
