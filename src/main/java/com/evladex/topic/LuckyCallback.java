/*
 * Reports a lucky toggle's new state and the topic's updated count.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface LuckyCallback extends ErrorListener{

    public void onSuccess(boolean isUp, int count);
}
