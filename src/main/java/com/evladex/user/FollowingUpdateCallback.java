/*
 * After a follow or unfollow request, sets is_following_receiver on the stored relationship row
 * from originatorUserId to receiverUserId. It then sends a user-info content update and tells the
 * ResultCallback. parseJsonObject performs the write without reading the response body, and
 * onSuccess sends the notification and calls the listener.
 */
package com.evladex.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

/**
 * following list update callback
 * 
 */
public final class FollowingUpdateCallback extends AbstractNetRequestCallback {

	private final ResultCallback listener;
	private final Logger logger;
	private final Context context;
	
	private final AnalyticsTracker notifier;
	private final String receiverUserId;
	private final String originatorUserId;
	/**
	 * Value written into is_following_receiver: true for following, false for not following.
	 */
	private final boolean following;
	
	
	public FollowingUpdateCallback(
			final Logger logger,
			final AnalyticsTracker notifier,
			final Context context,
			final String receiverUserId,
			final String originatorUserId,
			final boolean isFollowing,
			final ResultCallback listener) {
		this.logger = logger;
		this.context = context;
		this.listener = listener;

		this.notifier = notifier;
		this.receiverUserId = receiverUserId;
		this.originatorUserId = originatorUserId;
		this.following = isFollowing;
	}
	
	
	@Override
	public void onSuccess(final int requestId, final EntityCursor cursor, final boolean isFromCache) {
		// This runs before the null check, so the update is announced even when no listener was
		// given.
		notifier.notifyContentUpdated("content_updated_type_user_info");
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void onError(final int requestId, final int errCode, final String errMsg, final Exception e) {
		if (listener != null) {
			listener.onFailed(errCode, errMsg, e);
		}
	}

	@Override
	public boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	public void onCanceled(final int requestId) {
		
	}

	@Override
	protected EntityCursor parseJsonObject(final JSONObject json,
			final boolean isFromCache) {
		
		int updatedCount;
		final ContentValues v = new ContentValues();
		v.put("is_following_receiver", Boolean.valueOf(following));
		final ContentResolver cr = context.getContentResolver();
        // Only an existing row is changed. When no row matches the pair, update returns 0, nothing
        // is inserted, and the log shows updatedCount: 0.
        updatedCount = cr.update(
                UserUserContract.userUserUri,
                v,
                "originator_user_id = ? AND receiver_user_id = ?", 
                new String[]{originatorUserId, receiverUserId});

		logger.debugFormat("OnFollowingFriendCallback", "updatedCount: %d", updatedCount);
		
		
		// No cursor is built, since the response carries nothing this callback uses.
		return null;
	}

}
