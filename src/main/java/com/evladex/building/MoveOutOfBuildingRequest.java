/*
 * Removes a user's membership of a building from the local cache after the server confirms a
 * move-out. parseJsonObject looks up the row by user and building id and deletes it. If a row was
 * actually deleted, it posts a move-out content update carrying the building id and type. The
 * callbacks only pass success or failure on to the ResultCallback.
 */
package com.evladex.building;

import android.content.Context;
import android.database.Cursor;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class MoveOutOfBuildingRequest extends AbstractNetRequestCallback {

    private final ResultCallback listener;
    private final String buildingId;
    private final String userId;
    private final Context context;
    private final Logger logger;
    private final AnalyticsTracker eventBus;

    public MoveOutOfBuildingRequest(Logger logger, Context context, AnalyticsTracker eventBus, String userId, ResultCallback listener,
                                    String buildingId) {
        this.logger = logger;
        this.context = context;
        this.eventBus = eventBus;
        this.userId = userId;
        this.listener = listener;
        this.buildingId = buildingId;
    }

    @Override
    public void onError(int what, int errorno, String error, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorno, error, exception);
        }
    }

    @Override
    public void onSuccess(int what, EntityCursor result, boolean isFromCache) {
        if ( listener != null ) {
            listener.onSuccess();
        }
    }

    @Override
    public void onCanceled(int what) {

    }

    @Override
    public boolean isRequestRequireAuth() {
        return true;
    }

    /**
     * Returns an empty cursor; the database changes are the only real output.
     */
    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean isFromCache) {
        EntityCursor cursor = new EntityCursor();

        String[] whereArgs = new String[2];
        whereArgs[0] = userId;
        whereArgs[1] = buildingId;
        Cursor c = null;
        try {
            // The type is read before deleting, because the row that holds it is gone afterwards
            // and the event still needs it.
            c = context.getContentResolver().query(
                    UserBuildingContract.USER_BUILDING_URI,
                    new String[] {
                        "building_type"
                    },
                    "user_id=? AND building_id=?",
                    whereArgs, null);
            // When no row matches, nothing is deleted and no event is posted.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                final String buildingType = c.getString(0);
                c.close();

                int deleteCount = context.getContentResolver().delete(
                        UserBuildingContract.USER_BUILDING_URI, "user_id=? AND building_id=?",
                        whereArgs);
                logger.debugFormat("OnMoveOutOfBuildingListCallback", "parseJsonObject, move out: deleteCount: %d", deleteCount);

                // Only a real deletion posts the event, so listeners never hear of a move-out that
                // changed nothing.
                if(deleteCount > 0){
                	eventBus.notifyContentUpdated( "content_updated_type_move_out_of_building",
                			buildingId, buildingType);
                }
            }
        } finally {
            if ( c != null ) {
                c.close();
            }
        }
        return cursor;
    }


}
