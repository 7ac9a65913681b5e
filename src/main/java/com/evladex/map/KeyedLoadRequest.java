/*
 * Type 1 load request that carries a path besides its key; it always reaches the base class as
 * cacheable.
 */
package com.evladex.map;

final class KeyedLoadRequest extends LoadRequest {
    private final String path;

    @Override
    final int getType() {
        return 1;
    }

    public final String getPath() {
        return this.path;
    }

    public KeyedLoadRequest(String path, String key, LoadCallback l, boolean cacheable) {
        super(l, true, key);
        this.path = path;
    }
}
