package com.evladex.api;

public interface SimpleSuccessListener {
    /**
     * Called with no data once the request succeeds. There is no error method, so failures never
     * reach it.
     */
    void OnSuccess();
}
