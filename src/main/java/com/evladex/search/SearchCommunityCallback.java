/*
 * Turns a community search response into an EntityCursor of Story items and delivers the whole
 * cursor to a CommunitySearchListener. parseJsonObject walks the "result" array, copying each
 * community's fields into a Story; onSuccess forwards the cursor, onError forwards failures to
 * onFailed, and cancels are dropped. Every key is read with getString, so one entry missing any of
 * them fails the whole parse with JSONException.
 */
package com.evladex.search;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Story;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchCommunityCallback extends AbstractNetRequestCallback {

    private Logger logger;

    private CommunitySearchListener l;

    public SearchCommunityCallback(Logger l, CommunitySearchListener ll) {
        logger = l;
        this.l = ll;
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    /**
     * Errors go to the listener's onFailed; cancels are not passed on.
     */
    @Override
    public final void onError(int requestId, int errorCode, String msg,
            Exception ex) {
        if (l != null) {
            l.onFailed(errorCode, msg, ex);
        }
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (l != null) {
            l.onSearchResult(result);
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        logger.debugFormat("OnSearchAllCallback", "OnSearchAllCallback = %s", json);
        EntityCursor cursor = new EntityCursor();
        JSONArray arr = json.getJSONArray("result");
        List<Story> list = new ArrayList<Story>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject result = arr.getJSONObject(i);
            Story story = new Story();
            story.setIdentifier(result.getString("communityId"));
            story.setAlias(result.getString("communityName"));
            // The address is read and discarded, yet a missing address still aborts parsing.
            result.getString("address");
            // Story fields are reused as slots: latitude and longitude go into source and
            // subtitle, province, city and district into link, cover and thumbnail, and the type
            // into category; readers of the cursor must apply the same mapping.
            story.setSource(result.getString("latitude"));
            story.setSubtitle(result.getString("longitude"));
            story.setLink(result.getString("province"));
            story.setCover(result.getString("city"));
            story.setThumbnail(result.getString("district"));
            story.setCategory(result.getString("communityType"));

            list.add(story);
        }

        // Items are added only after every entry has parsed, so an error midway returns no partial
        // cursor.
        Iterator<Story> iterator = list.iterator();
        while (iterator.hasNext()) {
            cursor.addItem(iterator.next());
        }

        return cursor;
    }

}
