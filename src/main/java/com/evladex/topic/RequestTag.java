/*
 * Identifies a request by its key alone. equals and hashCode use only key, so two tags with the
 * same key but different times are interchangeable in sets and maps. key must be non-null for
 * hashCode.
 */
package com.evladex.topic;

import android.text.TextUtils;

public final class RequestTag {

    public RequestTag(String key, long createdTime, int type) {
        this.key = key;
        this.createdTime = createdTime;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof RequestTag) {
            return TextUtils.equals(((RequestTag) o).key, key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    public final String key;

    long lastAccessTime;
    public long createdTime;
}
