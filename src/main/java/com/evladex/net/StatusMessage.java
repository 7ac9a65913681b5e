/*
 * Mutable pair of a numeric code and a text message, set and read through plain accessors.
 */
package com.evladex.net;

public final class StatusMessage {

	private int code;

	private String message;

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * Renders as "[code]: message", e.g. code 404 and message "x" give "[404]: x".
     */
    public final String toString() {
        return "[" + this.code + "]: " + this.message;
    }
}
