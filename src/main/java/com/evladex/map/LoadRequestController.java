/*
 * Builds keyed tile requests against the current MapUtils.onlineUrl. All requests share one
 * TileResponseCallback, which logs through this controller's logger.
 */
package com.evladex.map;

final class LoadRequestController {

	private LoadCallback listener;
	final Logger logger;

	public LoadRequestController(Logger logger) {
		this.logger = logger;
		listener = new TileResponseCallback(this);
	}

	public final KeyedLoadRequest createRequest(final String key) {
		return new KeyedLoadRequest(MapUtils.onlineUrl, key, listener, true);
	}
}
