/*
 * Receives the ads parsed from a topic page and the number of posts in it.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;

import java.util.List;

public interface TopicListCallback extends ErrorListener {

    public abstract void onSuccess(List topics, int lastCount);
}
