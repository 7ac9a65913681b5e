/*
 * Applies a submitted vote to local storage once the server replies. The constructor splits a
 * comma-separated id string. parseJsonObject raises each chosen option's voted count and marks it
 * selected, writes the given participant count to the topic, and records the vote as a type-3
 * comment row keyed by the first id. onSuccess and onError report to ResultCallback, and
 * cancellation is ignored.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.CommentContract;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicVoteContract;
import com.evladex.model2.EntityCursor;
import com.evladex.util2.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoteSubmitRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) throws JSONException {
		long createTime = 0;
		// The server's createTime is preferred, and without it the current time becomes the
		// comment time.
		if (jsonObject.has("createTime")) {
			createTime = jsonObject.getLong("createTime");
		}
		else {
			createTime = DateFormatter.currentTimeMillis();
		}

		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		Cursor cursor = null;
		// voteIds is set only when the constructor received a non-empty string; without it there
		// is no vote to record.
		if (null == voteIds || voteIds.length == 0) {
			return null;
		}
		for (int i = 0; i < voteIds.length; i++) {
			try {
				cursor = contentResolver.query(TopicVoteContract.topicVoteUri, voteCountColumns, "t_vote_id = ?",
						new String[]
						{	voteIds[i]}, null);
				// Ids with no stored vote row are skipped. Example: a stored count of 7 becomes 8,
				// with t_vote_select set to 1.
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int participantsCount = cursor.getInt(0);
					participantsCount++;
					contentValues.clear();
					contentValues.put("t_vote_topic_voted_count", participantsCount);
					contentValues.put("t_vote_select", 1);
					contentResolver.update(TopicVoteContract.topicVoteUri, contentValues, "t_vote_id = ?", new String[]
					{	voteIds[i]});
				}
			}
			finally {
				if (null != cursor) {
					cursor.close();
					// Nulling the cursor keeps the finally block from closing it a second time if
					// the next iteration's query throws.
					cursor = null;
				}
			}
		}

		contentValues.clear();
		// participantCount is written exactly as passed to the constructor and is not incremented
		// here.
		contentValues.put("t_topic_participants_count", participantCount);
		contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ?", new String[]
		{	topicId});

		contentValues.clear();
		contentValues.put("comment_id", voteIds[0]);
		contentValues.put("topic_id", topicId);
		contentValues.put("sender_uid", currentUser.getUserId());
		contentValues.put("sender_name", currentUser.getUserName());
		contentValues.put("sender_profile_uri", currentUser.getUserHead());
		contentValues.put("comment_time", createTime);
		contentValues.put("comment_comment_type", 3);

		// Update-then-insert on comment id plus type 3, so resubmitting refreshes the one vote
		// comment instead of adding another. Example: ids "12,15" key the row by "12".
		int updateCount = contentResolver.update(CommentContract.COMMENT_URI, contentValues,
				"comment_id = ? AND comment_comment_type = ?", new String[]
				{	voteIds[0], "3"});
		if (updateCount <= 0) {
			contentResolver.insert(CommentContract.COMMENT_URI, contentValues);
		}

		return null;
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	public final void onCanceled(int requestId) {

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

	public VoteSubmitRequest(Context context, PreferenceStore currentUser, String topicId, int participantCount,
			String voteIds, ResultCallback listener) {
		this.context = context;
		this.currentUser = currentUser;
		this.listener = listener;
		this.topicId = topicId;
		this.participantCount = participantCount;

		// Null or empty input leaves voteIds null, which makes parseJsonObject return before
		// writing anything.
		if (TextUtils.isEmpty(voteIds)) {
			return;
		}

		// split does not trim, so spaces stay part of each id, and trailing empty pieces are
		// dropped. Example: "12,15" gives two ids.
		this.voteIds = voteIds.split(",");
	}

	private String topicId;
	private PreferenceStore currentUser;
	private int participantCount;
	private Context context;
	private String voteIds[];
	private ResultCallback listener;

	private String voteCountColumns[] = new String[]
	{	"t_vote_topic_voted_count"};

}
