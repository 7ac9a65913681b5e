/*
 * Stores the unread topic count and the new moved-in user count of one building for a user, and
 * reports completion by RequestTag to a TopicRequestListener such as TopicCache. The tag's key
 * serves as the building id in the update, so the tag both names the request and selects the row.
 */
package com.evladex.topic;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单个小区的用户可见的主题未读数量
 */
public final class UnreadCountRequest extends AbstractNetRequestCallback {

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) throws JSONException {
        // getInt throws JSONException when either count is missing or not numeric, so a partial
        // response writes nothing.
        int unReadTopicCount = jsonObject.getInt("unreadTopicCount");
        int newMovedInUserCount = jsonObject.getInt("newMovedInUserCount");

        ContentValues values = new ContentValues();
        values.put("user_unread_topic_count", unReadTopicCount);
        values.put("new_moved_in_user_count", newMovedInUserCount);
        String selection = "building_id=? AND user_id= ?";
        // Update only: if no row exists for this building and user, nothing is inserted and
        // updated is 0.
        int updated = context.getContentResolver().update(
                UserBuildingContract.USER_BUILDING_URI, values, selection, new String[]{tag.key, userId});

        logger.debugFormat("OnGetBuildingUnreadTopicCountCallback", "updated: %d, buildingId: %s, topicCount: %d , userCount: %d", updated, tag.key, unReadTopicCount, newMovedInUserCount);
        return null;
    }

    @Override
    public final void onError(int id, int errorCode, String message, Exception exception) {
        if (listener != null) {
            // Success and failure both pass the same tag, so the listener can remove it from its
            // pending entries.
            listener.onRequestFailed(tag);
        }
    }

    @Override
    public final void onCanceled(int id) {
    }

    @Override
    public final void onSuccess(int id, EntityCursor cursor, boolean isCache) {
        if (listener != null) {
            listener.onRequestSucceeded(tag);
        }
    }

    public UnreadCountRequest(Logger logger, TopicRequestListener listener, RequestTag tag, String userId, Context context) {
        this.logger = logger;
        this.context = context;
        this.tag = tag;
        this.userId = userId;
        this.listener = listener;
    }

    private final String userId;

    private RequestTag tag;

    private final Context context;

    private final TopicRequestListener listener;

    private final Logger logger;
}
