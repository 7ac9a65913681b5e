package com.evladex.analytics;

import com.evladex.content.ContentUpdateObserver;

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
    private final CopyOnWriteArrayList<ContentUpdateObserver> listeners = new CopyOnWriteArrayList<ContentUpdateObserver>();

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
    public boolean register(ContentUpdateObserver listener) {
        return listener != null && listeners.addIfAbsent(listener);
    }

    public void unregisterListener(ContentUpdateObserver listener) {
        listeners.remove(listener);
    }

    public void notifyContentUpdated(String key, Object... values) {
        for (ContentUpdateObserver listener : listeners) {
            if (key != null && key.equals(listener.getKey())) {
                listener.onContentUpdateSucceed(values);
            }
        }
    }
}
