package com.evladex.topic;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.messages.requests.DataCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.models.topic.TopicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the topic a group chat belongs to from {"result": {"buildingId", "name", "avatarUrl",
 * "largeAvatarUrl", "subtitle", "countText", "content", "imageUrls": [url]}}; only "result" is
 * required. Requires auth.
 */
final class GroupTopicRequest extends AbstractNetRequestCallback {
    private final DataCallback listener;

    GroupTopicRequest(DataCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        JSONObject result = json.getJSONObject("result");
        TopicInfo info = new TopicInfo();
        info.setBuildingId(result.optString("buildingId", null));
        info.setName(result.optString("name", null));
        info.setAvatarUrl(result.optString("avatarUrl", null));
        info.setLargeAvatarUrl(result.optString("largeAvatarUrl", null));
        info.setSubtitle(result.optString("subtitle", null));
        info.setCountText(result.optString("countText", null));
        info.setContent(result.optString("content", null));
        JSONArray urls = result.optJSONArray("imageUrls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                info.getImageUrls().add(urls.getString(i));
            }
        }
        EntityCursor cursor = new EntityCursor();
        cursor.addItem(info);
        return cursor;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (listener != null) {
            listener.OnSuccess((TopicInfo) result.nextItem());
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMessage, exception);
        }
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }
}
