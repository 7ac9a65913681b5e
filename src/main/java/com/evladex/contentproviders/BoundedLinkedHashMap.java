/*
 * Insertion-ordered map that removes its eldest entry whenever a put takes the size above 600, so
 * it never holds more than 600 entries.
 */
package com.evladex.contentproviders;

import java.util.LinkedHashMap;
import java.util.Map;

final class BoundedLinkedHashMap extends LinkedHashMap {
	private static final int BOUNDED_CONSTRAINT = 600;

	BoundedLinkedHashMap(AdapterCountObserver adapterCountObserver) {
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry eldest) {
		return size() > BOUNDED_CONSTRAINT;
	}
}
