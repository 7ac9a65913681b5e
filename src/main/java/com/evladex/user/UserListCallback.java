/*
 * Parses one page of a user list into UserInfoPojo items holding id, name and head image URL. It
 * passes them to a PhotoWallListener along with the page number and page size given at
 * construction.
 */
package com.evladex.user;

import com.evladex.building.PhotoWallListener;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.model.friend.UserInfoPojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user list callback
 * 
 * 
 */
public final class UserListCallback extends AbstractNetRequestCallback {

	private PhotoWallListener listener;
	private final int page;
	private final int pageSize;

	/**
	 * @param pageNumber
	 *            -- page number
	 * @param countPerPage
	 *            -- numbers of users in each page
	 * @param listener
	 *            -- listener
	 */
	public UserListCallback(final int pageNumber, final int countPerPage,
			final PhotoWallListener listener) {
		this.page = pageNumber;
		this.pageSize = countPerPage;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(final int requestId, final EntityCursor cursor,
			final boolean isFromCache) {
		if (listener != null) {
			// page and pageSize are echoed from the constructor, not read from the response.
			listener.onSuccess(page, pageSize, cursor.getItems());
		}
	}

	@Override
	public final void onError(final int requestId, final int errCode,
			final String errMsg, final Exception e) {
		if (listener != null) {
			listener.onFailed(errCode, errMsg, e);
		}
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	protected final EntityCursor parseJsonObject(final JSONObject json,
			final boolean isFromCache) throws JSONException {
		final EntityCursor cursor = new EntityCursor();
		final int size = json.getInt("size");
		final List<UserInfoPojo> users = new ArrayList<UserInfoPojo>();
		// size only decides whether the user array is read. At 0 or below, the array is never
		// touched and the list stays empty. Otherwise the loop follows the array's own length, so
		// size 5 with 3 array entries yields 3 users.
		if (size > 0) {
			final JSONArray array = json.getJSONArray("user");
			for (int i = 0; i < array.length(); i++) {
				final JSONObject user = array.getJSONObject(i);
				final UserInfoPojo pojo = new UserInfoPojo();
				pojo.setId(user.getString("id"));
				pojo.setUserName(user.getString("name"));
				pojo.setHead(user.getJSONObject("head").getString("url"));

				users.add(pojo);
			}
		}

		// An empty page still produces a cursor holding an empty list.
		cursor.addItems(users);

		return cursor;
	}

	@Override
	public final void onCanceled(int requestId) {

	}

}
