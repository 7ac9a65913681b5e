/*
 * Static JNI bridge to the native map library. The class initializer tries to load the library
 * once and records success in isLoaded, and every method is native. MapSurfaceView checks isLoaded
 * before it draws or resizes, because calling a native method without its library throws
 * UnsatisfiedLinkError.
 */
package com.evladex.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MapEngine {
    /**
     * Stays false if loading fails. The failure is only printed, so the class still initialises,
     * and later native calls would throw UnsatisfiedLinkError.
     */
    public static boolean isLoaded = false;

    static {
        try {
            // The runtime maps the name to the platform file name, for example libloMapSDK.so on
            // Android.
            System.loadLibrary("loMapSDK");
            isLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native void enableGPSVisible(boolean v);

    public static native void addImage(byte[] data, float lon, float lat, String direction);

    public static native boolean captureScreen(String fullPath, int width, int height, boolean empty, int color);

    public static native long newMapContext();

    public static native boolean addPolygon(String key, ArrayList polygon);

    public static native void addBDBubble(String title, String subTitle, String s1);

    public static native void addPointBubble(String s, float lon, float lat, String s1, String s2);

    public static native void addPolygonBubble(String s, String s1, String s2);

    /**
     * Receives the surface size in pixels from onSurfaceChanged, widened to float.
     */
    public static native void changeViewPort(float width, float height);

    /**
     * MapSurfaceView calls this from onDrawFrame on the GL thread, and only while the view is not
     * paused.
     */
    public static native void draw();

    public static native long decodeTileData(String tileName, byte[] buf);

    public static native void doubleClick();

    public static native void enableBalloon(boolean v);

    public static native void enableBorder(boolean v);

    public static native void enableDebug(int level);

    public static native void enableFly(boolean v);

    public static native void enableShadow(boolean v);

    public static native String getCityCode(float lon, float lat);

    public static native byte[] getTileCache(String tileName);

    public static native int getZoom();

    public static native void setDataPath(String s);

    public static native String getDataPath();

    public static native void pan(int x1, int y1, int x2, int y2);

    public static native void pick(int x, int y);

    public static native void processTileData(String tileName, long data);

    public static native void refreshMapStatus();

    public static native void removeAllPolygon();

    public static native boolean removePolygon(String name);

    public static native void rotate(float delta);

    public static native void scale(int px, int py, float scale);

    public static native void setBestView(List list);

    public static native void setCanBack(int v);

    public static native void setCustomLightIDs(List list);

    public static native void setGPSRotate(float rotation);

    public static native void setLightAll(String[] list, boolean light);

    public static native void setLightPercent(float percent);

    public static native void setLightingID(String v);

    public static native void setPolygonFillColorWithBorderWidth(String key, float r, float g, float b, float alpha, float width);

    public static native void setFlyTime(float time);

    public static native void setPositionID(String id);

    public static native void setStatus(int status);

    public static native void setZoom(int level);

    public static native boolean showElementBack();

    public static native void showElement(String id);

    public static native void showElementInRect(String id, int mPickStep);

    /**
     * Longitude comes first, then latitude, e.g. (116.51488, 39.922997) from MapSurfaceView.
     */
    public static native void setCenterLonLat(float lon, float lat);

    /**
     * CenterBuildingsTask passes a zoom level with a null id, and NeighbouringBuildingsTask passes
     * getAcc with a building id. The result can be null, and CenterBuildingsTask forwards it
     * unchanged.
     */
    public static native String[] getNeighbouringBuildings(int zoomLevel, String id, boolean v);

    public static native void showPolygonInRectWithBuilding(String id, float maxZoom, String name);

    public static native float getMeters(float lon1, float lat1, float lon2, float lat2);

    public static native void writeTileBuffer(String tileName, byte[] data);

    public static native String getMapVersion();

    public static native MapCoordinate getScreenPositionFromLonAndLat(float lon, float lat);

    public static native MapCoordinate getScreenPosition(String id);

    public static native void SetScreenPick(int x, int y);

    public static native float getRotate();

    public static native void enableBalloonVisible(String id, boolean visible);

    public static native void lie(float d);

    /**
     * With null data, loadThemes reads a result of 0 as a theme that must be downloaded.
     * ThemeLoadListener reads a positive result as a valid theme and anything else as a reason to
     * retry.
     */
    public static native int setTheme(int idx, byte[] dat);

    public static native int passNetBufferToTiles(byte[] dat, HashMap result);
}
