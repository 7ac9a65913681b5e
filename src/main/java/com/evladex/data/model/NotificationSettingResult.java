package com.evladex.data.model;

/**
 * The notification setting the server accepted: its type ("message" or "comment") and value.
 */
public final class NotificationSettingResult {
    private final String type;
    private final int value;

    public NotificationSettingResult(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return type;
    }

    public final int getValue() {
        return value;
    }
}
