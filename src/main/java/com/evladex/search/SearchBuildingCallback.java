/*
 * Handles building-list search responses. parseJsonObject takes the "result" field as JSON object
 * text, runs it through ApiResponseParser.parseSearchCommunities and wraps the list in an
 * EntityCursor; onSuccess passes the cursor's item list to the BuildingSearchListener, and onError
 * forwards code, message and exception to its onFailed. Cancels go nowhere, and a null listener
 * receives no outcome at all.
 */
package com.evladex.search;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchBuildingCallback extends AbstractNetRequestCallback {

    private Logger logger;

    private BuildingSearchListener l;

    public SearchBuildingCallback(Logger l, BuildingSearchListener ll) {
        logger = l;
        this.l = ll;
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final void onError(int requestId, int errorCode, String msg, Exception ex) {
        if (l != null) {
            l.onFailed(errorCode, msg, ex);
        }
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        // The listener receives the plain item list; nothing reaches it on cancel.
        if (l != null) {
            l.onSearchResult(result.getItems());
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        logger.debugFormat("OnSearchBuildingCallback", "搜索楼宇列表 = %s", json);
        // A missing "result" key makes getString throw JSONException, as does text that is not a
        // JSON object when it is parsed again.
        String result = json.getString("result");
        List data = ApiResponseParser.parseSearchCommunities(new JSONObject(result));

        EntityCursor cursor = new EntityCursor();
        cursor.addItems(data);
        return cursor;
    }

}
