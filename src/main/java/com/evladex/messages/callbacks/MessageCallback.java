package com.evladex.messages.callbacks;

import com.evladex.callback.ErrorListener;

/**
 * Outcome of loading a topic's messages.
 */
public interface MessageCallback extends ErrorListener {

    /**
     * count is the number of messages now loaded; isUpload tells whether new messages arrived.
     */
    public void onSuccess(int count, boolean isUpload);
}
