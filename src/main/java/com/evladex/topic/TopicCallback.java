package com.evladex.topic;

import com.evladex.callback.ErrorListener;

/**
 * Outcome and upload progress of sending a topic.
 */
public interface TopicCallback extends ErrorListener {
    public void onSuccess();

    public void onProgressUpdate(Integer... values);
}
