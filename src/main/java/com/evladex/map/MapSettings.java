package com.evladex.map;

/**
 * Process-wide map setting switch; BuildingMapManager turns it off when it sets up the map.
 */
public final class MapSettings {
    private static volatile MapSettings instance;
    private volatile boolean enabled;

    private MapSettings() {
    }

    public static MapSettings getInstance() {
        if (instance == null) {
            synchronized (MapSettings.class) {
                if (instance == null) {
                    instance = new MapSettings();
                }
            }
        }
        return instance;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
