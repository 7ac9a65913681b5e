/*
 * Handles user search responses. parseJsonObject logs the raw JSON, reads the "result" field as
 * JSON object text, parses it with ApiResponseParser.parseSearchUsers and wraps the list in an
 * EntityCursor; onSuccess hands that list to the BuildingListListener. Errors and cancels reach no
 * listener, and a null listener ignores success too.
 */
package com.evladex.search;

import com.evladex.building.BuildingListListener;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchUserCallback extends AbstractNetRequestCallback {

    private Logger logger;

    private BuildingListListener l;

    public SearchUserCallback(Logger l, BuildingListListener ll) {
        logger = l;
        this.l = ll;
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final void onError(int requestId, int errorCode, String msg, Exception ex) {

    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (l != null) {
            l.onSuccess(result.getItems());
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        logger.debugFormat("OnSearchUserCallback", "搜索用户 = %s", json);
        // A missing "result" key throws JSONException from getString, and so does text that is not
        // a JSON object.
        String result = json.getString("result");
        List data = ApiResponseParser.parseSearchUsers(new JSONObject(result));

        EntityCursor cursor = new EntityCursor();
        cursor.addItems(data);
        return cursor;
    }

}
