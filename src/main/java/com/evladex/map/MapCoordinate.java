package com.evladex.map;

/**
 * A map point: x is the longitude and y the latitude, e.g. (116.46184, 39.909103) for Beijing.
 * The native engine also returns screen positions in it, x and y then being pixels.
 */
public class MapCoordinate {
    private float x;
    private float y;

    public MapCoordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }
}
