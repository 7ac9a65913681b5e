/*
 * Parses the monthly rank reply into one Detail for an AuthInfoListener. The request does not need
 * auth. Errors and cancellations are ignored, so the listener is called only when a reply parses.
 */
package com.evladex.api;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Detail;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankInfoCallback extends AbstractNetRequestCallback {

    private Logger logger;
    private AuthInfoListener callback;

    public RankInfoCallback(Logger logger, AuthInfoListener callback) {
        this.logger = logger;
        this.callback = callback;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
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
            callback.onSuccess((Detail) cursor.nextItem());
        }
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject obj, boolean requestedByCache)
            throws JSONException {
        logger.debugFormat("OnGetMouthRankCallback", "排名信息 = %s", obj);
        EntityCursor cursor = new EntityCursor();
        Detail detail = new Detail();
        // A missing rankInfo object, or any missing key below it, throws JSONException, so no
        // Detail reaches the listener.
        JSONObject rankInfoObj = obj.getJSONObject("rankInfo");
        detail.setFooter(rankInfoObj.getString("rank"));
        // exp comes as a string and is parsed, so "120" becomes sequence 120. authState, by
        // contrast, is read directly as an int.
        detail.setSequence(Integer.parseInt(rankInfoObj.getString("exp")));
        detail.setBody(rankInfoObj.getString("gap"));
        detail.setPriority(rankInfoObj.getInt("authState"));
        cursor.addItem(detail);
        return cursor;
    }
}
