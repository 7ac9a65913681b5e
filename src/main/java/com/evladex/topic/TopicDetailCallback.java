/*
 * Delivers the single topic parsed by a detail request.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;
import com.evladex.bundle.PostItem;

public interface TopicDetailCallback extends ErrorListener {
    public void onSuccess(PostItem postItem);
}
