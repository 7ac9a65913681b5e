package com.evladex.map;

/**
 * 地图状态监听
 * 
 */
public interface MapStatusListener {

    /**
     * 地图当前视角方向变更
     * <p>比如场景旋转</p>
     */
    void onRotationChanged(final float p);

    /**
     * 地图模式变更，比如进入第一人称模式
     */
    void onStatusChanged(final int status);

    /**
     * 地图片请求触发
     */
    void onTilesRequested(final String[] keys);

    /**
     * 缺少地图片数据
     * 
     * @param id 地图片ID
     */
    void onTileMissing(final String id);
}
