/*
 * Authenticated request that sets a topic's favourite flag for one user. parseJsonObject writes
 * the flag to the matching topic-user row, logs how many rows changed and broadcasts the new value
 * through the tracker. onSuccess tells FavouriteListener whether the topic is now a favourite, and
 * onError passes failures on.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class FavouriteRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) {
		int updateCount = 0;
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.clear();
		contentValues.put("is_favourite", favourite);

		// Only an existing row for this topic and user is updated. If none matches, updateCount is
		// 0 and no row is inserted.
		updateCount = contentResolver.update(TopicUserContract.topicUserUri, contentValues, "t_u_topic_id = ? AND t_u_user_id = ?",
				new String[]
				{	topicId, userId});

		logger.debugFormat("OnSetFavouriteStateCallback", "updatedCount : %d, isFavorite: %d", Integer.valueOf(updateCount), Integer.valueOf(favourite));

		(this.eventBus).notifyContentUpdated("content_updated_type_updated_favourite_state", Integer.valueOf(favourite));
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
		if (null != listener) {
			listener.onFailed(errorCode, message, exception);
		}
	}

	@Override
	public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
		if (null != listener) {
			// favourite is read as a flag: 1 reports true, and any other value reports false.
			listener.onFavouriteStateChanged(favourite == 1);
		}
	}

	public FavouriteRequest(Logger logger, Context context, int favourite, String topicId, String userId, String userToken,
			AnalyticsTracker eventBus, FavouriteListener listener) {
		this.logger = logger;
		this.listener = listener;
		this.userId = userId;
		this.favourite = favourite;
		this.topicId = topicId;
		this.context = context;
		this.eventBus = eventBus;
	}

	private Logger logger;
	private FavouriteListener listener;
	private final String userId;
	/**
	 * The same int is stored as is_favourite, sent in the broadcast and compared for the listener.
	 */
	private final int favourite;
	private final String topicId;
	private final Context context;
	private AnalyticsTracker eventBus;
}
