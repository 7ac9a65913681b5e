package com.evladex.contentproviders;

import java.util.Map;

/**
 * Process-wide cache of decrypted strings keyed by their encrypted form. It keeps the 600 most
 * recently added entries.
 */
final class AdapterCountObserver {
	private static volatile AdapterCountObserver instance;
	private final Map cache = new BoundedLinkedHashMap(this);

	private AdapterCountObserver() {
	}

	static AdapterCountObserver getInstance() {
		if (instance == null) {
			synchronized (AdapterCountObserver.class) {
				if (instance == null) {
					instance = new AdapterCountObserver();
				}
			}
		}
		return instance;
	}

	final synchronized String get(String key) {
		return (String) this.cache.get(key);
	}

	final synchronized void put(String key, String value) {
		this.cache.put(key, value);
	}
}
