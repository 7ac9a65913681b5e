/*
 * Handles the response to a request for the user's own buildings. parseJsonObject reads the
 * "builds" field, which must hold JSON object text, parses it through
 * ApiResponseParser.parseSearchCommunities and wraps the list in an EntityCursor; onSuccess then
 * hands that cursor's item list to the BuildingListListener. Errors and cancels are not passed on
 * to the listener.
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

public final class MyBuildingCallback extends AbstractNetRequestCallback {

    private Logger logger;

    private BuildingListListener l;

    public MyBuildingCallback(Logger l, BuildingListListener ll) {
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
        logger.debugFormat("OnSearchMyBuildingCallback", "选择我的楼宇  =%s", json);
        // getString throws JSONException when "builds" is missing, and new JSONObject throws it
        // when the text is not a JSON object, so either case fails the whole parse.
        String result = json.getString("builds");
        List data = ApiResponseParser.parseSearchCommunities(new JSONObject(
                result));

        EntityCursor cursor = new EntityCursor();
        cursor.addItems(data);

        return cursor;
    }

}
