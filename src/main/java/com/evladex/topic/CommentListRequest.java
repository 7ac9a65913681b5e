/*
 * Fetches one page of comments of a given type for a topic, caches them through the comment
 * content provider and reports the page position to a CommentsCallback. The response goes first to
 * parseJsonObject, which reads the comment array. When lastCommentId is "-1" it clears the cached
 * comments of this topic and type, then inserts each comment and moves lastCommentId to the last
 * comment's id. onSuccess then passes that updated id and the parsed count on, so the caller can
 * send the id back to request the following page.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.CommentContract;
import com.evladex.model2.EntityCursor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentListRequest extends AbstractNetRequestCallback {

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) throws JSONException {
        EntityCursor result = null;
        if (jsonObject != null) {

            // The list may arrive under "result" or "comments". With neither key the array stays
            // null, and TopicParser.parseComments decides what that yields.
            JSONArray array = null;
            if (jsonObject.has("result")) {
                array = jsonObject.getJSONArray("result");
            } else if (jsonObject.has("comments")) {
                array = jsonObject.getJSONArray("comments");
            }

            List comments = TopicParser.parseComments(array);
            // A null or empty page writes nothing and leaves result null, so onSuccess reports
            // size 0 with lastCommentId unchanged.
            if (comments != null && comments.size() != 0) {

                ContentResolver resolver = context.getContentResolver();

                // first page: drop the cached comments of this type
                if (lastCommentId.equals("-1")) {
                    resolver.delete(CommentContract.COMMENT_URI, commentFilter, new String[]{topicId, String.valueOf(commentType)});
                }

                // One ContentValues is reused and cleared for each comment, so optional columns
                // set for one row cannot carry into the next.
                ContentValues values = new ContentValues();
                for (int i = 0; i < comments.size(); i++) {
                    CommentItem comment = (CommentItem) comments.get(i);
                    values.clear();
                    values.put("topic_id", topicId);
                    values.put("comment_id", comment.commentId);
                    values.put("comment_content", comment.content);
                    values.put("comment_time", comment.time);
                    values.put("sender_name", comment.senderName);
                    values.put("sender_profile_uri", comment.senderProfileUri);
                    values.put("sender_uid", comment.senderUid);
                    values.put("comment_comment_type", commentType);

                    // The mention and picture columns are written only when non-empty; otherwise
                    // the provider's defaults apply.
                    if (!TextUtils.isEmpty(comment.atId)) {
                        values.put("comment_at_id", comment.atId);
                    }

                    if (!TextUtils.isEmpty(comment.atName)) {
                        values.put("comment_at_name", comment.atName);
                    }

                    if (!TextUtils.isEmpty(comment.pictureUri)) {
                        values.put("comment_picture_uri", comment.pictureUri);
                    }

                    // the last comment keeps the refresh flag and marks where the next page starts
                    if (i != comments.size() - 1) {
                        values.put("need_refresh", false);
                    } else {
                        // Example: for comments with ids a, b, c, rows a and b get need_refresh
                        // false, c keeps the default, and lastCommentId becomes c.
                        lastCommentId = comment.commentId;
                    }

                    context.getContentResolver().insert(CommentContract.COMMENT_URI, values);
                }

                // save result
                result = new EntityCursor();
                result.addItems(comments);
            }
        }

        return result;
    }

    @Override
    public final void onError(int id, int errorCode, String errorDesc, Exception exception) {
        if (callback != null) {
            callback.onFailed(errorCode, errorDesc, exception);
        }
    }

    @Override
    public final void onCanceled(int id) {
    }

    @Override
    public final void onSuccess(int callbackId, EntityCursor cursor, boolean isCached) {
        if (callback != null) {
            int size = 0;
            if (cursor != null && cursor.getItems() != null) {
                size = cursor.getItems().size();
            }
            callback.onSuccess(lastCommentId, size);
        }
    }

    public CommentListRequest(Context context, String topicId, String lastCommentId, int commentType, CommentsCallback callback) {
        this.context = context;
        this.topicId = topicId;
        this.commentType = commentType;
        this.callback = callback;
        this.lastCommentId = lastCommentId;
    }

    private final Context context;

    private final CommentsCallback callback;

    private final String topicId;

    private final int commentType;

    /**
     * "-1" means the first page. The constructor overwrites it with the caller's value, which must
     * then be non-null because parseJsonObject calls equals on it.
     */
    private String lastCommentId = "-1";

    /**
     * Selection for the first-page delete, bound to topicId and commentType in that order.
     */
    private String commentFilter = "topic_id = ? AND comment_comment_type = ?";
}
