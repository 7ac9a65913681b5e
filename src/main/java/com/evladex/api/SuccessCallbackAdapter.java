/*
 * Adapts a request callback to SimpleSuccessListener. Any error becomes OnFailed, success becomes
 * OnSuccess, and cancellations produce no call.
 */
package com.evladex.api;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

/**
 * Used for requests whose response body carries nothing needed; the listener only learns whether
 * the request succeeded.
 */
public final class SuccessCallbackAdapter extends AbstractNetRequestCallback {

    private SimpleSuccessListener callback;

    public SuccessCallbackAdapter(SimpleSuccessListener callback) {
        this.callback = callback;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        // Marks the request as one that needs auth.
        return true;
    }

    @Override
    public final void onError(int reqId, int code, String msg, Exception e) {
        if (callback != null) {
            // The error code, message and exception are dropped; the listener gets no details.
            callback.OnFailed();
        }
    }

    @Override
    public final void onCanceled(int reqId) {
    }

    /**
     * No cursor is built, since onSuccess never reads it.
     */
    @Override
    protected final EntityCursor parseJsonObject(JSONObject obj, boolean requestedByCache) {
        return null;
    }

    @Override
    public final void onSuccess(int reqId, EntityCursor cursor, boolean isCache) {
        if (callback != null) {
            callback.OnSuccess();
        }
    }
}
