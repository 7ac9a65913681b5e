/*
 * Applies a building's new background to the local cache. parseJsonObject reads "background" from
 * a fresh server response and writes it to the user-building and building tables for that building
 * id. It then posts a background-changed content update. The callbacks only pass success or
 * failure on, and the request is sent without authentication.
 */
package com.evladex.building;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.model2.EntityCursor;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateBuildingBackgroundRequest extends AbstractNetRequestCallback {

	private final Context context;
	private final AnalyticsTracker eventBus;
	private final String buildingId;
	private final ResultCallback listener;

	public UpdateBuildingBackgroundRequest(Context context, String buildingId, AnalyticsTracker eventBus, ResultCallback listener) {
		this.context = context;
		this.buildingId = buildingId;
		this.eventBus = eventBus;
		this.listener = listener;
	}

	@Override
	public final void onError(int what, int errorno, String error, Exception exception) {
		if (listener != null) {
			listener.onFailed(errorno, error, exception);
		}
	}

	@Override
	public final void onSuccess(int what, EntityCursor result, boolean isFromCache) {
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public final void onCanceled(int what) {
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return false;
	}

	@Override
	protected final EntityCursor parseJsonObject(JSONObject root, boolean fromCache) throws JSONException {
		// Responses served from cache change nothing locally and post no event.
		if (!fromCache) {
			// getString throws JSONException if the key is missing, before any table is touched.
			final String background = root.getString("background");
			ContentValues cv = new ContentValues();
			cv.put("building_background_uri", background);
			// Filtered only by building id, so every user's row for this building is updated.
			context.getContentResolver().update(
					UserBuildingContract.USER_BUILDING_URI,
					cv,
					"building_id=?",
					new String[] {buildingId}
			);
			// Cleared so that the building table receives only building_profile_uri.
			cv.clear();
			cv.put("building_profile_uri", background);
			context.getContentResolver().update(
					BuildingContract.BUILDING_URI,
					cv,
					"building_id=?",
					new String[] {buildingId}
			);

			eventBus.notifyContentUpdated( "content_updated_type_building_background_changed");
		}
		return null;
	}
}
