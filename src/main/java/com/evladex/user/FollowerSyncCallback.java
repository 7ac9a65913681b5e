/*
 * Stores one page of a user's follower list in the relationship and user content providers, then
 * reports the page's mode, offset and entry count to a SyncCountCallback. The list comes from
 * ApiResponseParser.parseWatchers. parseJsonObject does all the writing: it holds notifications
 * for both URIs, may clear old rows, upserts two relationship rows and one user row per entry, and
 * releases the notifications. onSuccess later reads the count that parseJsonObject stored, and
 * queryUserInfo supplies the originator name and image for the rows.
 */
package com.evladex.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.a.AppHelpers;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.contentproviders.UserContract;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model2.Topic;
import com.evladex.net.ApiResponseParser;
import com.evladex.topic.SyncCountCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FollowerSyncCallback extends AbstractNetRequestCallback {

	private final Logger logger;
	private final Context context;
	private final AnalyticsTracker notifier;
	private final SyncCountCallback listener;
	private final String ownerUserId;
	private final String targetUserId;
	private final int mode;
	private final int offset;
	/**
	 * Number of entries in the last parsed page. parseJsonObject writes it and onSuccess reads it,
	 * so it is still 0 if no parse has run.
	 */
	private int count;

	public FollowerSyncCallback(
			final Logger logger,
			final Context context,
			final AnalyticsTracker notifier,
			final String ownerUserId,
			final String targetUserId,
			final int mode,
			final int offset,
			final SyncCountCallback listener) {
		this.logger = logger;
		this.context = context;
		this.notifier = notifier;
		this.listener = listener;
		
		// The ownerUserId argument goes into targetUserId and the targetUserId argument into
		// ownerUserId. Every query, delete and row below uses the fields, so the roles inside this
		// class are the reverse of the parameter names.
		this.targetUserId = ownerUserId;
		this.ownerUserId = targetUserId;
		this.mode = mode;
		this.offset = offset;
	}
	
	/**
	 * Reads one user's name and profile URI from the user provider and returns them as {name,
	 * uri}. Both stay null when no row matches, and the writes below then store those nulls.
	 */
	private String[] queryUserInfo(final String userId) {
		String profileUri = null;
		String userName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
            		UserContract.userUri,
                    new String[] {
                        "user_name",
                        "user_profile_uri",
                    },
                    "user_id = ?",
                    new String[] {
                        userId,
                    },
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userName = cursor.getString(0);
                profileUri = cursor.getString(1);
            } else {
                logger.debugFormat("OnGetFollowerCallback", "can't found content for id: %s", userId);
            }
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
        return new String[]{ userName, profileUri };
	}
	
	@Override
	public void onSuccess(final int requestId, final EntityCursor cursor, final boolean isFromCache) {
		if (listener != null) {
			// Reports the mode and offset given at construction plus the stored count, even when
			// the page came from cache and nothing was written.
			listener.onSuccess(mode, offset, count);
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
			final boolean isFromCache) throws JSONException {
		final List<Topic> follows = ApiResponseParser.parseWatchers(json);

		// The watcher obtained here is passed back to AppHelpers.releaseUriNotifications after all writes below, so the whole
		// batch sits between the two calls.
		final UriWatcher uw = AppHelpers.holdUriNotifications(context, new Uri[] {
			UserUserContract.userUserUri,
			UserContract.userUri,
		});
		// Mode 0 deletes every relationship row originated by ownerUserId before writing, so this
		// page replaces the list instead of merging with it. A cached response leaves the rows as they are.
		if (mode == 0 && !isFromCache) {
			final int updatedCount = context.getContentResolver()
					.delete(UserUserContract.userUserUri,
							"originator_user_id=?",
							new String[] { ownerUserId });

			logger.debugFormat("OnGetFollowerCallback", "deletedCount: %d", updatedCount);

			notifier.notifyContentUpdated("content_updated_type_user_info");
		}
		// count is set before the cache check, so a cached page of 20 entries still reports 20
		// even though no row is written.
		count = follows.size();
		if (!isFromCache && count > 0) {
			// sync into database
			String[] sender = queryUserInfo(ownerUserId);
			String[] receiver = queryUserInfo(targetUserId);
			final ContentValues v = new ContentValues();
			// Each entry costs an update for each of its three rows, plus an insert for any row
			// the update did not match. A page of 10 entries therefore makes between 30 and 60
			// provider calls.
			for (Topic follow : follows) {
				// The same ContentValues object is reused for every row, so clearing it keeps
				// columns from the previous row, such as is_following_receiver, out of this one.
				v.clear();
				v.put("originator_profile_uri", sender[1]);
				v.put("originator_user_id", ownerUserId);
				v.put("originator_user_name", sender[0]);
				v.put("receiver_profile_uri", follow.getSource());
				v.put("receiver_user_id", follow.getTitle());
				v.put("receiver_user_name", follow.getAuthor());
				v.put("is_followed_by_receiver", Integer.valueOf(1));
				v.put("followed_time", Long.valueOf(follow.getTimestamp()));
				// update returns the number of matched rows, and only 0 leads to an insert, so a
				// pair that already has a row does not get a second one.
				if (context.getContentResolver().update(
		        		UserUserContract.userUserUri,  
		        		v, 
		        		"originator_user_id = ? AND receiver_user_id = ?",
		        		new String[] { ownerUserId, follow.getTitle() }) == 0) {
		        	context.getContentResolver().insert(UserUserContract.userUserUri, v);
		        }
				
				v.clear();
				v.put("originator_profile_uri", receiver[1]);
				v.put("originator_user_id", targetUserId);
				v.put("originator_user_name", receiver[0]);
				v.put("receiver_profile_uri", follow.getSource());
				v.put("receiver_user_id", follow.getTitle());
				v.put("receiver_user_name", follow.getAuthor());
				v.put("is_followed_by_receiver", Boolean.valueOf(follow.isVisible()));
				v.put("is_following_receiver", Boolean.valueOf(follow.isFavorite()));
				if (context.getContentResolver().update(
		        		UserUserContract.userUserUri,  
		        		v, 
		        		"originator_user_id = ? AND receiver_user_id = ?",
		        		new String[] { targetUserId, follow.getTitle() }) == 0) {
		        	context.getContentResolver().insert(UserUserContract.userUserUri, v);
		        }
				
				// insert into userTable
				v.clear();
	            final String userId = follow.getTitle();
	            v.put("user_id", userId);
	            v.put("user_age", follow.getRank());
	            v.put("user_zodiac", follow.getScore());
	            v.put("user_career", follow.getNote());
	            v.put("user_horoscope", follow.getIndex());
	            v.put("user_sex", follow.getKind());
	            if (context.getContentResolver().update(
	            		UserContract.userUri,  
	            		v, 
	            		"user_id = ? ",
	            		new String[] { userId }) == 0) {
	            	context.getContentResolver().insert(UserContract.userUri, v);
	            }
				
			}
			
		}

		// Reached on every path that throws nothing after the hold, including cached and empty
		// pages.
		AppHelpers.releaseUriNotifications(uw, new Uri[] {
			UserUserContract.userUserUri,
			UserContract.userUri,
		});
		
		// The data goes to the providers rather than into a cursor; onSuccess uses count instead.
		return null;
	}

}
