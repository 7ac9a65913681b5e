/*
 * Delivers a loaded list of points to the manager's listener on the thread that runs it, skipping
 * the call when there is no listener or the list is empty.
 */
package com.evladex.buildinglight;

import java.util.List;

final class PoiResultTask implements Runnable {
	private PoiManager manager;
	private List pois;

	PoiResultTask(PoiManager manager, List pois) {
		this.manager = manager;
		this.pois = pois;
	}

	@Override
	public final void run() {
		if (this.manager.listener != null && this.pois.size() > 0) {
			this.manager.listener.onMapPointOfInterestLoadSuccess(this.pois);
		}

	}
}
