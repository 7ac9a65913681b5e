/*
 * Fixed map coordinates for two cities. Router implements this interface and so inherits the
 * constants.
 */
package com.evladex.util2;

import com.evladex.map.MapCoordinate;

public interface CityCoordinates {
	public static final MapCoordinate BEIJING_COORD = new MapCoordinate(
			116.46184f, 39.909103f);
	public static final MapCoordinate SHANGHAI_COORD = new MapCoordinate(
			121.48954f, 31.239155f);
}
