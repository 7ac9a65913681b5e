/*
 * Reports a sync's mode, paging value and number of topics received.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface SyncCountCallback extends ErrorListener {

    public void onSuccess(int mode,int limit,int totalCount);
}
