package com.evladex.analytics;

import com.evladex.content.ContentUpdateListener2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide content update bus. An update is a key plus values; it is delivered on the calling
 * thread to every registered listener whose getKey equals the key.
 */
public class AnalyticsTracker {

    private static volatile AnalyticsTracker instance = null;

    /**
     * Copy-on-write, so listeners may register or unregister while an update is delivered.
     */
    private final CopyOnWriteArrayList<ContentUpdateListener2> listeners = new CopyOnWriteArrayList<ContentUpdateListener2>();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for null or for a listener that is already registered.
     */
    public boolean register(ContentUpdateListener2 listener) {
        return listener != null && listeners.addIfAbsent(listener);
    }

    public void unregisterListener(ContentUpdateListener2 listener) {
        listeners.remove(listener);
    }

    public void notifyContentUpdated(String key, Object... values) {
        for (ContentUpdateListener2 listener : listeners) {
            if (key != null && key.equals(listener.getKey())) {
                listener.onContentUpdateSucceed(values);
            }
        }
    }
}
