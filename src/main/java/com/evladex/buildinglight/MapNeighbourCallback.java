/*
 * Carries the center and fixed radius of a neighbour query to the map and relays the building ids
 * it returns to the caller's PostIdsListener.
 */
package com.evladex.buildinglight;

import com.evladex.gui.fragments.MapFragment;
import com.evladex.map.CenterBuildingsListener;

final class MapNeighbourCallback implements CenterBuildingsListener {
	private BuildingMapManager manager;
	private float longitude;
	private float latitude;
	private PostIdsListener callback;
	private int radius;

	public final float getLongitude() {
		return this.longitude;
	}

	public final void onBuildingsUpdated(String[] buildingIds) {
		// The map is paused if the fragment on top is not a MapFragment; the ids are forwarded
		// either way.
		if(!(this.manager.fragmentManager.getFragmentOnTop() instanceof MapFragment)) {
			this.manager.mapView.pause();
		}

		this.callback.onPostIdsUpdated(buildingIds);
	}

	public final float getLatitude() {
		return this.latitude;
	}

	/**
	 * Reports the radius, 500 from getNeighbourBuildings, as the zoom level.
	 */
	public final int getZoomLevel() {
		return this.radius;
	}

	MapNeighbourCallback(BuildingMapManager manager, float longitude, float latitude, int radius, PostIdsListener callback) {
		super();
		this.manager = manager;
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.callback = callback;
	}
}
