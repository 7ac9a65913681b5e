/*
 * Stores a user's settings value for one building. parseJsonObject ignores the response body and
 * writes the value passed to the constructor into the matching user-building row. onSuccess posts
 * a settings content update, then passes the same value to the AuthStateCallback. Failures go to
 * that callback's onFailed.
 */
package com.evladex.building;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.api.AuthStateCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class UpdateUserBuildingSettingsRequest extends AbstractNetRequestCallback {


    private final Logger logger;
    private final Context context;
    private final AnalyticsTracker eventBus;
    private final int settings;
    private final String userId;
    private final String buildingId;
    private final AuthStateCallback listener;

    public UpdateUserBuildingSettingsRequest(Context context,
            AnalyticsTracker eventBus,
            Logger logger,
            int settings,
            String userId,
            String buildingId,
            AuthStateCallback listener) {
        super();
        this.logger = logger;
        this.context = context;
        this.eventBus = eventBus;
        this.settings = settings;
        this.userId = userId;
        this.buildingId = buildingId;
        this.listener = listener;
    }

    @Override
    public void onError(int what, int errorno, String error, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorno, error, exception);
        }
    }

    @Override
    public void onSuccess(int what, EntityCursor result, boolean isFromCache) {
        // The event is posted before the listener runs, and even when no listener is set.
        eventBus.notifyContentUpdated( "content_updated_type_user_building_settings");
        if (listener != null) {
            listener.onSuccess(settings);
        }
    }

    @Override
    public void onCanceled(int what) {

    }

    @Override
    public boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean isFromCache) {
        // The value comes from the constructor, not the response, so the server's reply does not
        // affect what is stored.
        ContentValues cv = new ContentValues();
        cv.put("user_settings", settings);

        // No insert follows a zero update count: if the user has no row for this building, only
        // the debug log shows it.
        int updatedCount = context.getContentResolver().update(
                UserBuildingContract.USER_BUILDING_URI, cv, "user_id= ? AND building_id = ?",
                new String[] {
                        userId, buildingId
                });
        logger.debugFormat("OnUpdateUserBuildingSettingsCallback", "parserJsonObject, updatedCount: %d", updatedCount);

        // Returns null; onSuccess here does not read its result.
        return null;
    }

}
