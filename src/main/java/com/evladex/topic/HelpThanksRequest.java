/*
 * Records a special-thanks user for a help topic once the server replies. parseJsonObject stores
 * the user's id, name and profile picture on the topic's help row, and onSuccess hands the same
 * PostItem back to TopicDetailCallback. Both errors and cancellation are reported as failures.
 */
package com.evladex.topic;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicHelpContract;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;

import org.json.JSONObject;

public final class HelpThanksRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("t_help_topic_id", topicId);
		contentValues.put("t_help_special_thanks_user_id", user.getUserId());
		contentValues.put("t_help_special_thanks_user_name", user.getUserName());
		contentValues.put("t_special_help_thanks_user_profile_uri", user.getUserHead());
		// Update-then-insert: if no help row exists for the topic yet, the same values create one,
		// so this path does not add a second row.
		int i = context.getContentResolver().update(TopicHelpContract.topicHelpUri, contentValues, "t_help_topic_id = ? ",
				new String[]
				{	topicId});
		if (i <= 0) {
			context.getContentResolver().insert(TopicHelpContract.topicHelpUri, contentValues);
		}
		return null;
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return false;
	}

	@Override
	public final void onCanceled(int requestId) {
		if (null != listener) {
			// Cancellation arrives as a failure with code 0, an empty message and no exception.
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
			listener.onSuccess(user);
		}
	}

	public HelpThanksRequest(Context context, String topicId, PostItem user, TopicDetailCallback listener) {
		this.listener = listener;
		this.topicId = topicId;
		this.context = context;
		this.user = user;
	}

	private final Context context;
	private final String topicId;
	private TopicDetailCallback listener;
	private PostItem user;
}
