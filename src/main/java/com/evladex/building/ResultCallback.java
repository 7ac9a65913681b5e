package com.evladex.building;

import com.evladex.callback.ErrorListener;

/**
 * Outcome of an operation that returns no data.
 */
public interface ResultCallback extends ErrorListener {
    public void onSuccess();
}
