/*
 * Callback for a location fix carrying an area id, coordinates and an update time.
 */
package com.evladex.service.location;

public interface LocationReporter {
	void onLocationReceived(String areaId, double latitude,
			double longitude, long updateTime);
}
