/*
 * Handles the reply to a comment deletion. parseJsonObject deletes the comment row locally and
 * lowers the owning topic's stored comment count by one. onSuccess reports that count through
 * AuthStateCallback, errors go to the same callback's onFailed, and cancellation is ignored. The
 * count is kept in a field so the value written by parseJsonObject reaches onSuccess.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.api.AuthStateCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.CommentContract;
import com.evladex.contentproviders.TopicContract;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class CommentCountDecrementRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) {
		// The comment is deleted before the count is read, and the count drops by one whether or
		// not a comment row was actually removed.
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(CommentContract.COMMENT_URI, "comment_id = ? ", new String[]
		{	commentId});

		Cursor cursor = null;

		try {
			cursor = contentResolver.query(TopicContract.topicUri, commentCountColumns, "t_topic_id = ? ", new String[]
			{	topicId}, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				commentCount = cursor.getInt(0);
				// The count does not go below zero: a stored 0 stays 0, and a stored 5 becomes 4.
				if (commentCount > 0) {
					commentCount--;
				}

				ContentValues contentValues = new ContentValues();
				contentValues.put("t_topic_comment_count", commentCount);
				contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ? ", new String[]
				{	topicId});
			}
		}
		finally {
			if (null != cursor)
				cursor.close();
		}
		return null;
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return false;
	}

	@Override
	public final void onCanceled(int requestId) {

	}

	@Override
	public final void onError(int requestId, int errorCode, String message, Exception exception) {
		if (null != authStateCallback) {
			authStateCallback.onFailed(errorCode, message, exception);
		}
	}

	@Override
	public final void onSuccess(int requestId, EntityCursor entityCursor, boolean isCache) {
		if (null != authStateCallback) {
			authStateCallback.onSuccess(commentCount);
		}
	}

	public CommentCountDecrementRequest(Context context, String commentId, String topicId, AnalyticsTracker logger,
			AuthStateCallback authStateCallback) {
		this.context = context;
		this.commentId = commentId;
		this.topicId = topicId;
		this.authStateCallback = authStateCallback;
	}

	private AuthStateCallback authStateCallback;
	private Context context;
	private String commentId;
	private String topicId;
	private String commentCountColumns[] = new String[]
	{	"t_topic_comment_count"};
	/**
	 * Stays -1 unless parseJsonObject finds the topic row, so onSuccess reports -1 when the topic
	 * is not stored locally.
	 */
	private int commentCount = -1;
}
