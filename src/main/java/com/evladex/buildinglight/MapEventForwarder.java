/*
 * Receives map callbacks and passes them to two BuildingMapManager objects. Rotation, status,
 * click, pick and balloon events go to target, either through its buildingCallback (skipped when
 * that is null) or through its map item listeners as an integer kind code plus an argument array.
 * Tile events only touch flags and the statistics tracker on host. Tile requests are queued in
 * host.pendingBuildings until host.neighbourLoaded is set or a MapFragment has been created; after
 * that they are reported straight away.
 */
package com.evladex.buildinglight;

import com.evladex.gui.fragments.MapFragment;
import com.evladex.log.Logger;
import com.evladex.map.MapClickListener;
import com.evladex.map.MapStatusListener;

final class MapEventForwarder implements MapClickListener, MapStatusListener {
	private BuildingMapManager host;
	private BuildingMapManager target;

	MapEventForwarder(BuildingMapManager host, BuildingMapManager target, Logger logger) {
		this.host = host;
		this.target = target;
	}

	@Override
	public final void onRotationChanged(float degrees) {
		if (this.target.buildingCallback != null) {
			this.target.buildingCallback.onRotate(degrees);
		}
	}

	@Override
	public final void onStatusChanged(int status) {
		if (this.target.buildingCallback != null) {
			this.target.buildingCallback.onStatusChanged(status);
		}
	}

	@Override
	public final void onMapClick(int x, int y) {
		// Kind 4 carries the click point as an int pair in the third array slot, with the first
		// two slots left null.
		this.target.notifyMapItemListeners(
			4, new Object[]{null, null, new int[]{x, y}});
	}

	@Override
	public final void onMapPick(String buildingId) {
		this.target.notifyMapItemListeners(1, new Object[]{buildingId});
	}

	@Override
	public final void onBalloonClick(String buildingId, String balloonId) {
		this.target.notifyMapItemListeners(
			2, new Object[]{buildingId, balloonId});
	}

	@Override
	public final void onTilesRequested(String[] tileKeys) {
		if (!this.host.neighbourLoaded && !this.host.fragmentManager.isFragmentCreated(
			MapFragment.class)) {
			this.host.pendingBuildings.add(tileKeys);
		} else {
			this.host.neighbourLoaded = true;
			this.host.statisticsTracker.notifyContentUpdated("content_updated_type_map_check_data", new Object[]{tileKeys});
		}
	}

	@Override
	public final void onTileMissing(String tileKey) {
		// Only the first missing tile is reported; setting mapLoaded afterwards suppresses every
		// later report.
		if (!this.host.mapLoaded) {
			this.host.statisticsTracker.notifyContentUpdated("content_updated_type_no_tile_data", tileKey);
			this.host.mapLoaded = true;
		}
	}
}
