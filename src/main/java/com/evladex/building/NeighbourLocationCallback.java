package com.evladex.building;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.entity.item.Story;
import com.evladex.model2.EntityCursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the communities near a location and hands them, as Story items, to the NeighbourLocator's
 * current listener. Each Story carries the community id as identifier, its name as alias, latitude
 * and longitude as text in name and description, and its type as category, as
 * NeighbourSaveListener reads them.
 */
final class NeighbourLocationCallback extends AbstractNetRequestCallback {
    private NeighbourLocator locator;

    NeighbourLocationCallback(NeighbourLocator locator) {
        super();
        this.locator = locator;
    }

    @Override
    public void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (locator.listener != null) {
            locator.listener.onGetNeighbouringBuildingError(requestId, errorCode, errorMessage, exception);
        }
    }

    @Override
    public void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (locator.listener != null) {
            locator.listener.onGetNeighbouringBuildingSuccess(result == null ? new ArrayList() : result.getItems());
        }
    }

    @Override
    public void onCanceled(int requestId) {
    }

    @Override
    public boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        EntityCursor cursor = new EntityCursor();
        JSONArray communities = json.getJSONArray("result");
        for (int i = 0; i < communities.length(); i++) {
            JSONObject community = communities.getJSONObject(i);
            Story story = new Story();
            story.setIdentifier(community.getString("communityId"));
            story.setAlias(community.getString("communityName"));
            story.setName(community.getString("latitude"));
            story.setDescription(community.getString("longitude"));
            story.setCategory(community.getString("communityType"));
            cursor.addItem(story);
        }
        return cursor;
    }
}
