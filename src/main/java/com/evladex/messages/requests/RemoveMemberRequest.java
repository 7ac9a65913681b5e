/*
 * Passes the server's answer to a member removal on to a ResultCallback without changing any local
 * data.
 */
package com.evladex.messages.requests;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

/**
 * Result of removing a member from a group; the body is not parsed. Requires auth.
 */
public final class RemoveMemberRequest extends AbstractNetRequestCallback {
    private final ResultCallback listener;

    public RemoveMemberRequest(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) {
        // Nothing is parsed, and onSuccess does not read the result.
        return null;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMessage, exception);
        }
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }
}
