/*
 * Applies a successful join to the local store. It parses the server's reply, marks the topic_user
 * row for this topic as joined (is_in = 1), and inserts a type-3 comment row whose sender fields
 * come from the stored user profile. It then reads the topic's participant count, adds one, and
 * writes the result back. That new count, kept in participantCount, is what onSuccess reports. A
 * cancellation and an error both end in onFailed, and a cancellation passes code 0, an empty
 * detail string and no exception.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evladex.api.AuthStateCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.CommentContract;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentJoinRequest extends AbstractNetRequestCallback {

    private final Context context;

    private final PreferenceStore userInfo;

    private final String topicId;

    private final AuthStateCallback listener;

    /**
     * This stays 0 when the topic row is not found, and in that case 0 is both written back and
     * reported.
     */
    private int participantCount = 0;

    public CommentJoinRequest(Context context, PreferenceStore userInfo,
            String topicId, AuthStateCallback listener) {
        super();
        this.listener = listener;
        this.topicId = topicId;
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject data, boolean needMeta)
            throws JSONException {
        // Only the post id and the timestamp of the parsed item are used below.
        PostItem comment = TopicParser.parseCreator(data);

        final ContentValues cv = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        // 更新 MovedIn 标记
        cv.put("is_in", 1);
        // This only updates, so if no topic_user row exists for the topic, none is created.
        cr.update(TopicUserContract.topicUserUri, cv,
                "t_u_topic_id = ?", new String[] { topicId });
        // 插入评论
        cv.clear();
        // The values were cleared first so is_in does not carry over into the comment row. Type 3
        // sets these rows apart from the type-1 rows that TopicLuckyRequest writes.
        cv.put("comment_comment_type", 3);
        cv.put("comment_id", comment.getPostId());
        cv.put("topic_id", topicId);
        cv.put("comment_time", comment.getTimestamp());
        // Sender identity comes from the local PreferenceStore, not from the response.
        cv.put("sender_uid", userInfo.getUserId());
        cv.put("sender_name", userInfo.getUserName());
        cv.put("sender_profile_uri", userInfo.getUserHead());
        cr.insert(CommentContract.COMMENT_URI, cv);
        // 更新topic 表 MovedIn 的数目
        Cursor cursor = null;
        try {
            cursor = cr.query(TopicContract.topicUri,
                    new String[] { "t_topic_participants_count" },
                    "t_topic_id = ? ",
                    new String[] { this.topicId }, null);
            // Example: a stored count of 5 becomes 6, and 6 is both saved and passed to the
            // listener.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.participantCount = cursor.getInt(0);
                this.participantCount++;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        cv.clear();
        // The count is written even when the query found no row. The update then matches nothing,
        // because no row has that topic id.
        cv.put("t_topic_participants_count", this.participantCount);
        cr.update(TopicContract.topicUri, cv,
                "t_topic_id=?", new String[] { this.topicId });
        return null;
    }

    @Override
    public boolean isRequestRequireAuth() {
        // The request is not marked as needing auth.
        return false;
    }

    @Override
    public void onCanceled(int requestCode) {
        if (this.listener != null) {
            // A cancellation is reported as a failure with code 0.
            this.listener.onFailed(0, "", null);
        }
    }

    @Override
    public void onError(int requestCode, int error, String errorDetailJson,
            Exception exception) {
        if (this.listener != null) {
            this.listener.onFailed(error, errorDetailJson, exception);
        }
    }

    @Override
    public void onSuccess(int requestCode, EntityCursor cursor,
            boolean appliedSucessfully) {
        if (this.listener != null) {
            this.listener.onSuccess(this.participantCount);
        }
    }

}
