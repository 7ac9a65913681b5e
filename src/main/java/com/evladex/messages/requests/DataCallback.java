package com.evladex.messages.requests;

import com.evladex.callback.ErrorListener;
import com.evladex.models.topic.TopicInfo;

/**
 * Outcome of loading one topic's info.
 */
public interface DataCallback extends ErrorListener {
    public void OnSuccess(TopicInfo topicInfo);
}
