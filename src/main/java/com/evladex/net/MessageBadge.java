package com.evladex.net;

import com.evladex.ApplicationEx;

/**
 * Process-wide switch for the map's building hexagon: BuildingHexagonController shows and pulses
 * the hexagon only while isEnabled is true, which it is once the application has called init.
 */
public final class MessageBadge {
    private static volatile MessageBadge instance;
    private volatile boolean enabled = false;

    private MessageBadge() {
    }

    public static MessageBadge getInstance() {
        if (instance == null) {
            synchronized (MessageBadge.class) {
                if (instance == null) {
                    instance = new MessageBadge();
                }
            }
        }
        return instance;
    }

    public final void init(ApplicationEx application) {
        this.enabled = true;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
