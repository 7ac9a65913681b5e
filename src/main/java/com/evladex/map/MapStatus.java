package com.evladex.map;

/**
 * 地图模式
 * 
 */
public enum MapStatus {
    BROWSER(0),
    
    /**
     * 跟踪用户位置的模式
     */
    GPSFLLOW(1),
    
    /**
     * 自定义模式
     */
    CUSTOM(2);
    
    //	the mapstatus native value.
    int value;
    
    MapStatus(int v) {
        this.value = v;
    }
}
