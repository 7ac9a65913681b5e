/*
 * Records a move into a building in the local content providers. parseJsonObject upserts the
 * user's user-building row with fresh default counters. It then upserts a community row keyed by
 * the same building id, holding its name, type and coordinates. Finally it posts a
 * move-into-building content update. onSuccess and onError only pass the building id or the
 * failure to the MoveInCallback, and authentication follows that callback's isAuthRequired.
 */
package com.evladex.building;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoveIntoBuildingRequest extends AbstractNetRequestCallback {

    private final int isMy;
    private final AnalyticsTracker eventBus;
    private final Logger logger;
    private final String userId;
    private final String buildingName;
    private final String buildingId;
    private final String buildingType;
    private final Context context;
    private final MoveInCallback callback;
    private final double longitude;
    private final double latitude;
    private boolean isCommunityVisualizable;

    public MoveIntoBuildingRequest(Logger logger, Context context, AnalyticsTracker eventBus, String userId,
                                   String buildingName, String buildingId, String buildingType,
                                   double longitude, double latitude, int isMy, boolean isVisualizable, MoveInCallback callback) {
        super();
        this.logger = logger;
        this.context = context;
        this.userId = userId;
        this.buildingName = buildingName;
        this.buildingId = buildingId;
        this.buildingType = buildingType;
        this.eventBus = eventBus;
        this.longitude = longitude;
        this.latitude = latitude;
        this.callback = callback;

        this.isMy = isMy;
        isCommunityVisualizable = isVisualizable;
    }

    @Override
    public void onError(int what, int errorno, String error, Exception exception) {
        if (callback != null) {
            callback.onFailed(errorno, error, exception);
        }
    }

    @Override
    public void onSuccess(int what, EntityCursor result, boolean isFromCache) {
        if (callback != null) {
            callback.onSuccess(buildingId);
        }
    }

    @Override
    public void onCanceled(int what) {

    }

    @Override
    public boolean isRequestRequireAuth() {
        // With no callback there is nothing to ask, so the request goes out without
        // authentication.
        return callback != null ? callback.isAuthRequired() : false;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean isFromCache) throws JSONException {

        // Defaults to the device clock; the server's movedInTime overrides it when the response
        // has one.
        long movedInTime = System.currentTimeMillis();

        if (jsonObject != null && jsonObject.has("movedInTime")) {
            movedInTime = jsonObject.getLong("movedInTime");
        }

        String[] whereArgs = new String[2];
        // A fresh move-in starts with status 1, level 0, zero staying time, zero topic counts and
        // settings 1. These overwrite any earlier values for the same user and building.
        int movedInstatus = 1;
        int level = 0;
        int stayingTime = 0;
        int settings = 1;
        int topicCount = 0;

        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("user_moved_in_status", movedInstatus);
        cv.put("user_level", level);
        cv.put("user_staying_time", stayingTime);
        cv.put("building_name", buildingName);
        cv.put("building_id", buildingId);
        cv.put("user_id", userId);
        cv.put("user_total_posted_topic", topicCount);
        cv.put("user_unread_topic_count", topicCount);
        cv.put("user_settings", settings);
        cv.put("building_is_my", isMy);
        cv.put("building_type", buildingType);


        cv.put("move_in_time", movedInTime);
        int is = isCommunityVisualizable ? 1 : 0;
        cv.put("isCommunityVisualizable", is);

        whereArgs[0] = userId;
        whereArgs[1] = buildingId;
        // Update first, and insert only when no row matched. A first move-in updates 0 rows and
        // inserts; a repeated one updates the existing row and logs the count.
        int updatedCount = context.getContentResolver().update(
                UserBuildingContract.USER_BUILDING_URI, cv,
                "user_id = ? AND building_id = ?", whereArgs);
        if (updatedCount == 0) {
            Uri uri = context.getContentResolver().insert(UserBuildingContract.USER_BUILDING_URI,
                    cv);
            logger.debugFormat("OnMovedIntoBuildingCallback", "uri = %s", uri);
        } else {
            logger.debugFormat("OnMovedIntoBuildingCallback", "updatedCount: %d", updatedCount);
        }

        // Cleared so that none of the user-building columns leak into the community write; the
        // community id is the building id itself.
        cv.clear();
        cv.put("community_id", buildingId);
        cv.put("community_name", buildingName);
        cv.put("community_type", buildingType);

        cv.put("community_longitude", longitude);
        cv.put("community_latitude", latitude);

        // A new one-element array matches the single placeholder in the community filter.
        whereArgs = new String[1];
        whereArgs[0] = buildingId;

        final int u = context.getContentResolver().update(CommunityContract.COMMUNITY_URI, cv,
                "community_id = ?", whereArgs);
        // Same update-then-insert pattern as the user-building write.
        if (u == 0) {
            context.getContentResolver().insert(CommunityContract.COMMUNITY_URI, cv);
        }
        // Posted only after both tables are written, so observers read the new rows.
        eventBus.notifyContentUpdated( "content_updated_type_move_into_building");
        return null;
    }

}
