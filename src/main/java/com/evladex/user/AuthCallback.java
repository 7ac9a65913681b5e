/*
 * Turns a network request's outcome into ResultCallback calls. It reports that its request
 * requires authentication and parses no entity from the response. Success is passed on without
 * data, and errors pass on their second code, message and exception.
 */
package com.evladex.user;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class AuthCallback extends AbstractNetRequestCallback {
    private final ResultCallback callback;

    public AuthCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    public final void onCanceled(int i) {
    }

    @Override
    public final void onError(int i, int i2, String message, Exception e) {
        // Only the second code reaches onFailed. The first code and cancellations are dropped, and
        // a null callback turns every outcome into a no-op.
        if (callback != null) {
            callback.onFailed(i2, message, e);
        }
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject jSONObject, boolean z) {
        return null;
    }

    @Override
    public final void onSuccess(int i, EntityCursor entityCursor, boolean z) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
