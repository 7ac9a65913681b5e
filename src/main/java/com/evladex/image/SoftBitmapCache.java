/*
 * Shared map from keys to soft references, acting as the second level behind ImageLoader's LRU
 * cache, so the garbage collector may reclaim these bitmaps under memory pressure.
 */
package com.evladex.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SoftBitmapCache {
	private static volatile SoftBitmapCache instance;
	private Map map;

	public SoftBitmapCache() {
		map = new HashMap();
	}

	static SoftBitmapCache getInstance() {
		if (instance == null) {
			synchronized (SoftBitmapCache.class) {
				if (instance == null) {
					instance = new SoftBitmapCache();
				}
			}
		}
		return instance;
	}

	public final Bitmap get(String key) {
		// Returns null both for an unknown key and for one whose bitmap was reclaimed; such
		// entries stay in the map until removed.
		return map.get(key) != null ? (Bitmap) ((SoftReference) map.get(key))
				.get() : null;
	}

	public final void put(String key, Bitmap value) {
		map.put(key, new SoftReference(value));
	}

	public final void remove(String key) {
		map.remove(key);
	}
}
