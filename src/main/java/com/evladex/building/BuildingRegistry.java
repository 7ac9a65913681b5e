/*
 * Lazily creates one shared, stateless instance; the private constructor leaves getInstance as the
 * only way to get it.
 */
package com.evladex.building;

/**
 * Process-wide building registry; LocationController creates it once during init.
 */
public final class BuildingRegistry {
    private static volatile BuildingRegistry instance;

    private BuildingRegistry() {
    }

    public static BuildingRegistry getInstance() {
        if (instance == null) {
            synchronized (BuildingRegistry.class) {
                // The second null check under the lock stops two racing threads from each creating
                // one.
                if (instance == null) {
                    instance = new BuildingRegistry();
                }
            }
        }
        return instance;
    }
}
