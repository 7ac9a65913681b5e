/*
 * Network callback that ignores the response body and only reports success or failure to an
 * optional ResultCallback. It needs no authentication and ignores cancellation.
 */
package com.evladex.message.request;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class SimpleCallbackRequest extends AbstractNetRequestCallback {
    private final ResultCallback listener;

    public SimpleCallbackRequest(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean isDataAggregate) {
        // Returning null has no effect on the result, because onSuccess never reads the cursor.
        return null;
    }

    @Override
    public final void onSuccess(int id, EntityCursor rst, boolean reload) {
        // The listener may be null, and then success is reported to no one.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onCanceled(int id) {

    }

    @Override
    public final void onError(int id, int code, String desc, Exception exp) {
        if (listener != null) {
            // Error code, description and exception are passed through unchanged.
            listener.onFailed(code, desc, exp);
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }
}
