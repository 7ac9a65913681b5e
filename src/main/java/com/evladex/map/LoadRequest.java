/*
 * Base for load requests: it holds the key that scheduling deduplicates on, the cacheable flag and
 * a weakly held callback, while subclasses supply the type number that LoadTask branches on.
 */
package com.evladex.map;

import java.lang.ref.WeakReference;

abstract class LoadRequest {
    protected final String key;
    protected final boolean cacheable;
    private WeakReference listenerRef;

    abstract int getType();

    public LoadRequest(LoadCallback l, boolean cacheable, String key) {
        this.listenerRef = new WeakReference(l);
        this.cacheable = cacheable;
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    public final LoadCallback getListener() {
        return this.listenerRef != null?(LoadCallback)this.listenerRef.get():null;
    }
}
