package com.evladex.service.location;

/**
 * A fix in degrees multiplied by 3.6e6 and truncated to int, e.g. 39.909103 is 143672770.
 */
public class Position {
    public int latitude;
    public int longitude;

    public Position() {
    }

    public Position(int longitude, int latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
