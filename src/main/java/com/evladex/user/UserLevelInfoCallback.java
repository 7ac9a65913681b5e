/*
 * Parses a user's activity statistics from the response's active object into a UserInfoPojo and
 * passes it to a MovedInUserListener on success. Errors and cancellation are not passed on.
 */
package com.evladex.user;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.building.MovedInUserListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserLevelInfoCallback extends AbstractNetRequestCallback {

	private Logger logger;
	private final MovedInUserListener listener;

	public UserLevelInfoCallback(final Logger logger, final MovedInUserListener listener) {
		this.logger = logger;
		this.listener = listener;
	}


	@Override
	public final void onError(final int requestId, final int errCode, final String errMsg, final Exception e) {
	}

	@Override
	public final void onSuccess(final int requestId, final EntityCursor cursor, final boolean isFromCache) {
		if (listener != null) {
        	// parseJsonObject places exactly one pojo in the cursor, which is cast back here.
        	listener.onSuccess((UserInfoPojo) cursor.nextItem());
        }
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	public final void onCanceled(int requestId) {
		
	}


	@Override
	protected final EntityCursor parseJsonObject(final JSONObject json, final boolean isFromCache) throws JSONException {
		// The whole response is logged before parsing, so it appears in debug output even if a
		// field below is missing.
		logger.debugFormat("OnGetUserLevelInfoCallback", "User Level Info = %s", json);

		final EntityCursor c = new EntityCursor();
       
        final UserInfoPojo info = new UserInfoPojo();
        JSONObject active = json.getJSONObject("active");
		// Fields go into differently named setters: level to setUserLv, exp to setLikeCount,
		// inlineTime to setTime, post to setPostCount, comment to setAnswerCount, anonyMsg to
		// setViewCount, collect to setReplyCount and share to setShareCount. Any missing key
		// throws JSONException.
		info.setUserLv(active.getInt("level"));
		info.setLikeCount(active.getInt("exp"));
		info.setTime(Long.valueOf(active.getLong("inlineTime")));
		info.setPostCount(active.getInt("post"));
		info.setAnswerCount(active.getInt("comment"));
		info.setViewCount(active.getInt("anonyMsg"));
		info.setReplyCount(active.getInt("collect"));
		info.setShareCount(active.getInt("share"));

        c.addItem(info);

		return c;
		
		
	}

}
