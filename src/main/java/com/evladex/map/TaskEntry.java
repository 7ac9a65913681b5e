/*
 * Pairs a request with the time it was created or last requested again; equality and hashing
 * follow the request key, so the lists and the in-flight set treat entries with the same key as
 * one.
 */
package com.evladex.map;

import android.text.TextUtils;

final class TaskEntry {

    public LoadRequest request;
    public long timestamp;

    public TaskEntry(LoadRequest r) {
        this.request = r;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final boolean equals(Object o) {
        if(o instanceof TaskEntry && ((TaskEntry)o).request != null && request != null) {
            TaskEntry target = (TaskEntry)o;
            return TextUtils.equals(this.request.key, target.request.key);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return request != null && request.key != null ? request.key.hashCode() : super.hashCode();
    }
}
