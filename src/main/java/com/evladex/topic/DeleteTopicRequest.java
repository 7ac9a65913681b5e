/*
 * Authenticated request for deleting a topic. When its reply is parsed, the topic is removed from
 * local storage along with every topic-user row for it, and a user-info content update is
 * announced. onSuccess and onError relay the outcome to the ResultCallback, and cancellation is
 * ignored.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class DeleteTopicRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) {
		ContentResolver contentResolver = context.getContentResolver();
		// Without a building id, every topic row with this id is deleted. With a building id, only
		// the row in that building is deleted.
		if (TextUtils.isEmpty(buildingId)) {
			contentResolver.delete(TopicContract.topicUri, "t_topic_id = ?", new String[]
			{	topicId});
		}
		else {
			contentResolver.delete(TopicContract.topicUri, "t_topic_id = ? AND t_building_id = ?", new String[]
			{	topicId, buildingId});
		}

		// Topic-user rows are deleted by topic id alone, even when the topic delete was narrowed
		// to one building.
		contentResolver.delete(TopicUserContract.topicUserUri, "t_u_topic_id = ?", new String[]
		{	topicId});

		// userInfoListener is the AnalyticsTracker passed to the constructor and must be non-null
		// here.
		this.userInfoListener.notifyContentUpdated("content_updated_type_user_info");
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
	public final void onError(int requestId, int errorCode, String message, Exception exception) {
		if (null != callback) {
			callback.onFailed(errorCode, message, exception);
		}
	}

	@Override
	public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
		if (null != callback) {
			callback.onSuccess();
		}
	}

	public DeleteTopicRequest(Context context, String topicId, String buildingId, AnalyticsTracker analyticsTracker,
			ResultCallback callback) {
		this.callback = callback;
		this.topicId = topicId;
		this.context = context;
		this.userInfoListener = analyticsTracker;
		this.buildingId = buildingId;
	}

	private ResultCallback callback;
	private Context context;
	private String topicId;
	private String buildingId;
	private AnalyticsTracker userInfoListener;

}
