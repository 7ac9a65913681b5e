/*
 * Applies a lucky toggle to the local store after the request succeeds, and the cancelled flag
 * picks the direction. It reads the topic's lucky count and moves it up or down by one, sets the
 * user's lucky flag on the topic_user row, and writes the new count back. It then adds or removes
 * this user's type-1 comment row. luckyCount is worked out while parsing and is reported by
 * onSuccess with isUp = !cancelled.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.CommentContract;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicLuckyRequest extends AbstractNetRequestCallback {

    private Context context;

    private final String topicId;

    private final PreferenceStore userInfo;

    /**
     * When true the toggle is undone, so the count goes down and the comment row is deleted. When
     * false the count goes up and the row is upserted.
     */
    private final boolean cancelled;

    private LuckyCallback listener;

    private int luckyCount;

    public TopicLuckyRequest(Context context, PreferenceStore userInfo,
            Logger logger, String topicId, boolean cancelled,
            LuckyCallback listener) {
        super();
        this.context = context;
        this.userInfo = userInfo;
        this.cancelled = cancelled;
        this.topicId = topicId;
        this.listener = listener;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject data, boolean needMeta)
            throws JSONException {

        // When this returns null, the counts and flags are still updated but the comment table is
        // left alone.
        PostItem comment = TopicParser.parseLuckyUser(data);

        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        Cursor cursor = null;
        try {
            cursor = cr.query(TopicContract.topicUri,
                    new String[] { "t_topic_lucky_count" },
                    "t_topic_id = ? ",
                    new String[] { this.topicId }, null);
            // Example: a stored count of 3 becomes 4 when setting and 2 when cancelling. With no
            // matching row, luckyCount stays 0 and 0 is written.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.luckyCount = cursor.getInt(0);
                if (!this.cancelled) {
                    this.luckyCount++;
                } else {
                    this.luckyCount--;
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // 更新用户为幸运者
        cv.clear();
        // The flag is updated only for an existing topic_user row of this topic, and no row is
        // inserted.
        cv.put("t_u_is_lucky_posted", !this.cancelled);
        cr.update(TopicUserContract.topicUserUri, cv,
                "t_u_topic_id = ? ", new String[] { topicId });
        // 更新LuckyCount
        cv.clear();
        cv.put("t_topic_lucky_count", this.luckyCount);
        cr.update(TopicContract.topicUri, cv, "t_topic_id = ?",
                new String[] { this.topicId });
        // 更新评论数据库
        if (comment != null) {
            // The delete matches topic, sender and type 1 rather than the comment id, so it
            // removes this user's lucky entry even though a new id came back.
            if (this.cancelled) {
                // 如果是取消，删除
                cr.delete(CommentContract.COMMENT_URI,
                        "topic_id =? AND sender_uid = ? AND comment_comment_type = ?",
                        new String[] { topicId, userInfo.getUserId(), "1" });
            } else {
                cv.clear();
                cv.put("comment_id", comment.getPostId());
                cv.put("topic_id", topicId);
                cv.put("sender_uid", userInfo.getUserId());
                cv.put("sender_name", userInfo.getUserName());
                cv.put("sender_profile_uri", userInfo.getUserHead());
                cv.put("comment_time", comment.getTimestamp());
                cv.put("comment_comment_type", 1);
                // 先update，保证只有一条记录。
                int count = cr.update(CommentContract.COMMENT_URI, cv,
                        "comment_id = ? AND comment_comment_type = ?",
                        new String[] { comment.getPostId(), "1" });
                if (count <= 0) {
                    cr.insert(CommentContract.COMMENT_URI, cv);
                }
            }

        }
        return null;
    }

    @Override
    public boolean isRequestRequireAuth() {
        // Unlike the detail and join requests, this one requires auth.
        return true;
    }

    @Override
    public void onCanceled(int requestCode) {
        if (this.listener != null) {
            // A cancellation is reported as a failure with code 0, an empty detail string and no
            // exception.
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
            // isUp is the opposite of cancelled, which matches the direction the count was moved.
            this.listener.onSuccess(!this.cancelled, this.luckyCount);
        }
    }

}
