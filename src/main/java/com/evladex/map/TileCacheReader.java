/*
 * Fetches cached tile bytes from the engine by key, one call at a time per instance.
 */
package com.evladex.map;

class TileCacheReader {
	
	public synchronized byte[] readTile(final String key) {
		return MapEngine.getTileCache(key);
	}
}
