package com.evladex.content;

/**
 * Receives the values of every content update published under its key.
 */
public interface ContentUpdateObserver {

    /**
     * Only updates published under this key reach the listener.
     */
    public String getKey();

    /**
     * values are the arguments passed to notifyContentUpdated after the key; may be empty.
     */
    public void onContentUpdateSucceed(Object... values);
}
