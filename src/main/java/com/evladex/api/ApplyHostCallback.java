/*
 * Turns the server's reply to an applyHost request into an int auth state for an
 * AuthStateCallback. The request layer calls parseJsonObject to build a cursor, then hands that
 * cursor to onSuccess, which reads its one Detail and passes the priority field on. Failures go to
 * onFailed.
 */
package com.evladex.api;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Detail;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplyHostCallback extends AbstractNetRequestCallback {
    private Logger logger;
    private AuthStateCallback callback;

    public ApplyHostCallback(Logger logger, AuthStateCallback callback) {
        this.logger = logger;
        this.callback = callback;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }

    /**
     * Errors reach the callback's onFailed; cancellations are dropped.
     */
    @Override
    public final void onError(int reqId, int code, String msg, Exception e) {
        if (callback != null) {
            callback.onFailed(code, msg, e);
        }
    }

    @Override
    public final void onCanceled(int reqId) {
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject obj, boolean requestedByCache)
            throws JSONException {
        logger.debugFormat("OnApplyHostCallback", " 申请楼主 =%s", obj);
        EntityCursor cursor = new EntityCursor();
        // isNull is true both for a missing key and for a JSON null. Either way the cursor stays
        // empty, and no success is reported.
        if (!obj.isNull("authState")) {
            Detail detail = new Detail();
            // authState arrives as a string, so "2" becomes priority 2. Non-numeric text throws
            // NumberFormatException rather than JSONException.
            detail.setPriority(Integer.parseInt(obj.getString("authState")));
            cursor.addItem(detail);
        }
        return cursor;
    }

    @Override
    public final void onSuccess(int reqId, EntityCursor cursor, boolean isCache) {
        Detail detail = (Detail) cursor.nextItem();
        if (callback != null && detail != null) {
            callback.onSuccess(detail.getPriority());
        }
    }
}
