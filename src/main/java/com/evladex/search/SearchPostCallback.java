/*
 * Handles post search responses. parseJsonObject reads "result" as JSON object text, parses it
 * with ApiResponseParser.parseSearchPosts and wraps the list in an EntityCursor, and onSuccess
 * hands the item list to the BuildingSearchListener. Errors and cancels are not reported to the
 * listener.
 */
package com.evladex.search;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchPostCallback extends AbstractNetRequestCallback {

    private Logger logger;

    private BuildingSearchListener l;

    public SearchPostCallback(Logger l, BuildingSearchListener ll) {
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
            l.onSearchResult(result.getItems());
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache)
            throws JSONException {
        logger.debugFormat("OnSearchPostCallback", "OnSearchAllCallback = %s", json);

        EntityCursor cursor = null;
        // isNull is true both for a missing key and for an explicit JSON null, and either way the
        // method returns null instead of a cursor.
        if (!json.isNull("result")) {
            // A present "result" that is not JSON object text still throws JSONException when
            // parsed.
            final String result = json.getString("result");
            final List posts = ApiResponseParser.parseSearchPosts(new JSONObject(result));

            cursor = new EntityCursor();
            cursor.addItems(posts);
        }
        return cursor;
    }

}
