/*
 * Stores a comment the user has just posted once the server replies. parseJsonObject builds the
 * local comment row from two sources: the id, picture and time come from the parsed reply, and the
 * rest comes from the CommentItem given to the constructor. It then raises the topic's comment
 * count, marks the topic as commented and broadcasts the new count. The callbacks report the
 * outcome to ResultCallback.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.CommentContract;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.model2.EntityCursor;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendCommentRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) throws JSONException {
		// A JSONException from parsing escapes before anything is written.
		CommentItem parsedCommentData = TopicParser.parseComment(jsonObject);
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("comment_comment_type", commentData.status);
		contentValues.put("sender_name", commentData.senderName);
		contentValues.put("sender_uid", commentData.senderUid);
		contentValues.put("sender_profile_uri", commentData.senderProfileUri);
		contentValues.put("comment_content", commentData.content);
		contentValues.put("comment_id", parsedCommentData.commentId);
		contentValues.put("comment_picture_uri", parsedCommentData.pictureUri);
		contentValues.put("topic_id", commentData.topicId);
		contentValues.put("comment_time", parsedCommentData.time);
		// The at-fields are added only when non-empty, so a plain comment leaves those columns out
		// of the insert.
		if (!TextUtils.isEmpty(commentData.atId)) {
			contentValues.put("comment_at_id", commentData.atId);
		}

		if (!TextUtils.isEmpty(commentData.atName)) {
			contentValues.put("comment_at_name", commentData.atName);
		}

		contentResolver.insert(CommentContract.COMMENT_URI, contentValues);

		Cursor cursor = null;
		int commentCount = 0;

		try {
			cursor = contentResolver.query(TopicContract.topicUri, commentCountColumns, "t_topic_id = ?", new String[]
			{	commentData.topicId}, null);
			// Example: a stored count of 4 is written back as 5. With no topic row nothing is
			// updated, and commentCount stays 0.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				commentCount = cursor.getInt(0);

				commentCount++;
				// The reused ContentValues must be cleared, or the comment columns would be sent
				// to the topic table as well.
				contentValues.clear();
				contentValues.put("t_topic_comment_count", commentCount);

				contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ?", new String[]
				{	commentData.topicId});
			}
		}
		finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		String topicIdArg[] = new String[]
		{	commentData.topicId};

		contentValues.clear();
		// Rows are matched by topic id only, so every topic-user row for the topic is marked, not
		// just the sender's.
		contentValues.put("t_u_is_commented", 1);
		contentResolver.update(TopicUserContract.topicUserUri, contentValues, "t_u_topic_id = ? ", topicIdArg);
		// The broadcast carries the new count, or 0 when the topic row was missing.
		userInfoListener.notifyContentUpdated("content_updated_type_send_comment_suc", Integer.valueOf(commentCount));
		return null;
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return false;
	}

	@Override
	public final void onCanceled(int requestId) {
		// Cancellation reaches the callback as a failure with code 0 and an empty message.
		if (null != listener) {
			listener.onFailed(0, "", null);
		}
	}

	@Override
	public final void onError(int requestId, int errorCode, String msg, Exception exception) {
		if (null != listener) {
			listener.onFailed(errorCode, msg, exception);
		}
	}

	@Override
	public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
		if (null != listener) {
			listener.onSuccess();
		}
	}

	public SendCommentRequest(Context context, CommentItem commentItemInfo, AnalyticsTracker analyticsTracker,
			ResultCallback listener) {
		commentData = commentItemInfo;
		this.context = context;
		this.listener = listener;
		userInfoListener = analyticsTracker;
	}

	private Context context;
	private CommentItem commentData;
	private ResultCallback listener;
	private AnalyticsTracker userInfoListener;

	/**
	 * Three columns are fetched, but only index 0, the comment count, is read.
	 */
	private static String commentCountColumns[] = new String[]
	{	"t_topic_comment_count", "t_topic_lucky_count", "t_topic_participants_count"};
}
