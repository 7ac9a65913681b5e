package com.evladex.map;

/**
 * 周边建筑事件回调
 * 
 */
public interface CenterBuildingsListener {

    /**
     * 当周边建筑接收到的事件
     */
    void onBuildingsUpdated(String[] buildings);

    /**
     * 地理坐标的经度
     */
    float getLongitude();

    /**
     * 地理坐标的纬度。
     */
    float getLatitude();

    /**
     * 查询周边建筑的级别
     */
    int getZoomLevel();
}
