/*
 * Fetches one page of the entries for joining a topic and caches them as comment rows of type 3.
 * On the first page (lastCommentId "-1"), parseJsonObject clears the topic's type-3 rows. It then
 * inserts one row per parsed post from its id, time and sender fields, and moves lastCommentId to
 * the last entry's id. onSuccess then reports that id and the page size to the CommentsCallback.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.CommentContract;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicCommentsRequest extends AbstractNetRequestCallback {

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) throws JSONException {

        EntityCursor result = null;
        if (jsonObject != null) {
            // The first-page delete runs even when the page is empty, so an empty first page
            // clears the cached entries. An empty later page inserts nothing and keeps
            // lastCommentId.
            List posts = TopicParser.parseCommentList(jsonObject);

            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();

            // first page: drop the cached join entries
            if (lastCommentId.equals("-1")) {
                resolver.delete(CommentContract.COMMENT_URI,
                        "topic_id = ? AND comment_comment_type = ?",
                        new String[]{topicId, "3"});
            }

            for (int i = 0; i < posts.size(); i++) {
                PostItem item = (PostItem) posts.get(i);
                values.clear();
                values.put("comment_id", item.getPostId());
                values.put("comment_time", item.getTimestamp());
                // Type 3 is what the first-page delete matches on, keeping these rows apart from
                // the type 1 and 2 rows that CommentListRequest writes to the same table.
                values.put("comment_comment_type", 3);
                values.put("sender_uid", item.getUserId());
                values.put("sender_name", item.getUserName());
                values.put("sender_profile_uri", item.getUserHead());
                values.put("topic_id", topicId);

                // the last entry keeps the refresh flag and marks where the next page starts
                if (i != posts.size() - 1) {
                    values.put("need_refresh", false);
                } else {
                    // Example: with entries p1 to p10, rows p1 to p9 get need_refresh false and
                    // lastCommentId becomes p10.
                    lastCommentId = item.getPostId();
                }

                resolver.insert(CommentContract.COMMENT_URI, values);
            }

            result = new EntityCursor();
            result.addItems(posts);
        }
        return result;
    }

    @Override
    public final void onError(int id, int errorCode, String errorDesc, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorDesc, exception);
        }
    }

    @Override
    public final void onCanceled(int id) {
    }

    @Override
    public final void onSuccess(int callbackId, EntityCursor cursor, boolean isCached) {
        if (listener != null) {
            int size = 0;
            if (cursor != null && cursor.getItems() != null) {
                size = cursor.getItems().size();
            }
            // Passes the updated id, which the caller sends back to fetch the following page.
            listener.onSuccess(lastCommentId, size);
        }
    }

    public TopicCommentsRequest(Context context, String topicId, String lastCommentId, CommentsCallback listener) {
        this.topicId = topicId;
        this.context = context;
        this.lastCommentId = lastCommentId;
        this.listener = listener;
    }

    private final String topicId;

    private String lastCommentId;

    private final Context context;

    private CommentsCallback listener;
}
