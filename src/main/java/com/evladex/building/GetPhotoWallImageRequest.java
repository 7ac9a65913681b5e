/*
 * Fetches the topics on a building's photo wall. parseJsonObject turns the response into an
 * EntityCursor of parsed topics. onSuccess hands those items to the listener, together with the
 * building id and wall index given at construction. Errors and cancellations are not passed on.
 */
package com.evladex.building;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPhotoWallImageRequest extends AbstractNetRequestCallback {

	private final Logger logger;
	private final int buildingId;
	private final int wallIndex;
	private final PhotoWallListener listener;

	public GetPhotoWallImageRequest(Logger logger, int buildingId, int wallIndex, PhotoWallListener listener) {
		this.logger = logger;
		this.buildingId = buildingId;
		this.wallIndex = wallIndex;
		this.listener = listener;
	}

	@Override
	public final void onError(int what, int errorno, String error, Exception exception) {
	}

	@Override
	public final void onSuccess(int what, EntityCursor result, boolean isFromCache) {
		if (listener != null) {
			listener.onSuccess(buildingId, wallIndex, result.getItems());
		}
	}

	@Override
	public final void onCanceled(int what) {
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	/**
	 * Logs the raw response, then wraps whatever ApiResponseParser.parseTopics returns; a
	 * JSONException from parsing is declared to propagate.
	 */
	@Override
	protected final EntityCursor parseJsonObject(JSONObject root, boolean fromCache) throws JSONException {
		logger.debugFormat("OnGetPhotoWallImageCallback", "照片墙 = %s", root);

		EntityCursor cursor = new EntityCursor();
		cursor.addItems(ApiResponseParser.parseTopics(root));

		return cursor;
	}

}
