package com.evladex.api;

public interface SimpleSuccessListener {
    /**
     * Called with no data once the request succeeds.
     */
    void OnSuccess();

    /**
     * Called when the request fails or the server answers with an error.
     */
    void OnFailed();
}
