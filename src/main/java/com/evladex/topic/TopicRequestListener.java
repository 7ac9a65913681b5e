/*
 * Completion hooks for requests identified by a RequestTag, one for success and one for failure.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface TopicRequestListener extends ErrorListener {

    public abstract void onRequestSucceeded(RequestTag tag);

    public abstract void onRequestFailed(RequestTag tag);
}
