/*
 * Handles the network answer for MapPostLoader. Parsing stores each post's JSON under its source
 * and rewrites the id list of each category in the answer; MapPostLoader later reads both back as
 * its cache. Successful results with at least one item go to the listener. On error or cancel,
 * every source's time is reset to zero so the next load requests it again.
 */
package com.evladex.buildinglight;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.MapPostPoint;
import com.evladex.log.DebugLogger;
import com.evladex.net.ApiResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MapPostRequestCallback extends AbstractNetRequestCallback {
    private MapPostUpdateListener listener;
    /**
     * Holds the full sources array passed to loadMapPosts, so a failure resets every one of them.
     */
    private String[] postIds;

    MapPostRequestCallback(MapPostLoader loader, MapPostUpdateListener listener, String[] postIds) {
        this.listener = listener;
        this.postIds = postIds;
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    public final void onCanceled(int requestCode) {
        for (String postId : this.postIds) {
            AppConfig.getInstance().getPreferenceStore().setMapPostTime(postId, 0L);
        }
    }

    @Override
    public final void onError(int requestCode, int errCode, String errMsg, Exception e) {
        for (String postId : this.postIds) {
            AppConfig.getInstance().getPreferenceStore().setMapPostTime(postId, 0L);
        }
    }

    @Override
    public final void onSuccess(int requestCode, EntityCursor response, boolean requestFromCache) {
        List items = response.getItems();
        // A null listener or an empty result reports nothing.
        if ((this.listener != null) && (items.size() > 0)) {
            this.listener.onMapPostPointUpdate(items);
            DebugLogger.getInstance().debug("mapdev", "getMapPostList onSuccess");
        }
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean requestFromCache) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("result");
        HashMap hashMap = new HashMap();
        List resList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postJSON = jsonArray.getJSONObject(i);
            MapPostPoint point = ApiResponseParser.parseBuildingDetail(postJSON);
            // Every post is cached by source, including those without subjects, which are left out
            // of the result.
            AppConfig.getInstance().getPreferenceStore().setMapPostCache(point.getSource(), postJSON.toString());
            if ((point.getSubject() != null) && (point.getSubject().size() > 0)) {
                resList.add(point);
            }
        }

        Iterator iterator = resList.iterator();
        while (iterator.hasNext()) {
            MapPostPoint point = (MapPostPoint) iterator.next();
            String cate = point.getCategory();
            // Sources are grouped by category without duplicates; for example, points (c, s1), (c,
            // s2), (d, s1) give c to [s1, s2] and d to [s1].
            List ids = hashMap.containsKey(cate) ? (List) hashMap.get(cate) : new ArrayList();
            hashMap.put(cate, ids);
            String source = point.getSource();
            if (!ids.contains(source)) {
                ids.add(source);
            }
        }
        Iterator it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each list is stored in the "[s1, s2]" form that MapPostLoader strips of brackets and
            // splits on commas. Only categories present in this answer are rewritten.
            AppConfig.getInstance().getPreferenceStore().setMapPostIds((String) entry.getKey(), ((List) entry.getValue()).toString());
            DebugLogger.getInstance().debugFormat("mapdev", "set cache %s", ((List) entry.getValue()).toString());
        }
        EntityCursor entityCursor = new EntityCursor();
        entityCursor.addItems(resList);
        return entityCursor;
    }
}
