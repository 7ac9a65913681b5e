/*
 * Handles friend search responses. parseJsonObject takes the "result" field as JSON object text,
 * parses it with ApiResponseParser.parseSearchLocations and wraps the list in an EntityCursor, and
 * onSuccess gives the item list to the BuildingListListener. Errors and cancels are not reported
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

public final class SearchFriendCallback extends AbstractNetRequestCallback {

    private BuildingListListener l;

    public SearchFriendCallback(Logger logger, BuildingListListener ll) {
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
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache)
            throws JSONException {
        // A missing "result" key throws JSONException from getString, as does text that is not a
        // JSON object.
        final String result = json.getString("result");
        final List data = ApiResponseParser
                .parseSearchLocations(new JSONObject(result));

        EntityCursor cursor = new EntityCursor();
        cursor.addItems(data);
        return cursor;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

}
