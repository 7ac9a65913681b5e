/*
 * Collects entities in a list and hands them out in order through a forward-only counter.
 */
package com.evladex.model2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// The cursor wrapper for an entity list.
public final class EntityCursor {

	private final AtomicInteger cursor = new AtomicInteger(0);

	private final List<EntityBase> items = new ArrayList<EntityBase>();

	/**
	 * Returns the live list, so changes made through it affect what nextItem sees.
	 */
	public final List<EntityBase> getItems() {
		return items;
	}

	public final void addItem(EntityBase item) {
		items.add(item);
	}

	public final void addItems(Collection<? extends EntityBase> items) {
		this.items.addAll(items);
	}

	/**
	 * Returns the item at the counter and advances it, or null once all items have been handed
	 * out. The counter never resets, so items added later are returned next.
	 */
	public final EntityBase nextItem() {
		return items.size() > cursor.get() ? items.get(cursor.getAndAdd(1)) : null;
	}

	public final boolean hasNext() {
		return items.size() > cursor.get();
	}

	public final int size() {
		return items.size();
	}

}
