/*
 * Parses the user's real-name auth info into one Detail for an AuthInfoListener. The request needs
 * auth, and errors and cancellations are dropped, so the listener hears only of success.
 */
package com.evladex.api;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Detail;

import org.json.JSONException;
import org.json.JSONObject;

public final class RealNameInfoCallback extends AbstractNetRequestCallback {

    private AuthInfoListener callback;

    public RealNameInfoCallback(AuthInfoListener callback) {
        this.callback = callback;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    public final void onError(int reqId, int code, String msg, Exception e) {
    }

    @Override
    public final void onCanceled(int reqId) {
    }

    @Override
    public final void onSuccess(int reqId, EntityCursor cursor, boolean isCache) {
        if (callback != null) {
            // The cursor holds the one Detail built in parseJsonObject.
            callback.onSuccess((Detail) cursor.nextItem());
        }
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject obj, boolean requestedByCache)
            throws JSONException {
        // Fields map onto generic Detail setters: realName to summary, phone to tag, address to
        // caption, auditState to priority and auditOpinion to url. Any missing key throws
        // JSONException.
        JSONObject authObj = obj.getJSONObject("authInfo");
        Detail detail = new Detail();
        detail.setSummary(authObj.getString("realName"));
        detail.setTag(authObj.getString("phone"));
        detail.setCaption(authObj.getString("address"));
        detail.setPriority(authObj.getInt("auditState"));
        detail.setUrl(authObj.getString("auditOpinion"));

        EntityCursor cursor = new EntityCursor();
        cursor.addItem(detail);
        return cursor;
    }
}
