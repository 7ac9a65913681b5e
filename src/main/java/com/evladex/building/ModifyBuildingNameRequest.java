/*
 * Renames a building in the local cache once the server accepts the change. parseJsonObject only
 * logs the response body, then writes the new name into every user-building row with the given
 * building id. onSuccess then shows a success toast and tells the listener. Errors and
 * cancellations are not reported.
 */
package com.evladex.building;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.evladex.R;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.util2.AppUtils;

import org.json.JSONObject;

public final class ModifyBuildingNameRequest extends AbstractNetRequestCallback {


    private String buildingName;

    private Logger logger;
    private String buildingId;
    private Context context;
    private ResultCallback listener;

    public ModifyBuildingNameRequest(Logger logger, String buildingId, String buildingName,
            Context context, ResultCallback listener) {
        super();
        this.logger = logger;
        this.context = context;
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.listener = listener;
    }

    @Override
    public void onError(int what, int errorno, String error, Exception exception) {
    }

    @Override
    public void onSuccess(int what, EntityCursor result, boolean isFromCache) {
        AppUtils.showToastById(context, R.string.operation_succeed, false);
        if (listener != null) {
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
     * Returns null; onSuccess here never reads its result argument, so nothing depends on a
     * cursor.
     */
    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean isFromCache) {
        logger.debugFormat("OnModifyBuildingNameCallback", "OnModifyBuildingNameCallback = %s", jsonObject);
        final ContentResolver contentResolver = context
                .getContentResolver();
        ContentValues cv = new ContentValues();

        String[] whereArgs = new String[1];
        // The filter uses only building_id, so the name changes for that building in every user's
        // row, not just the current user's.
        cv.clear();
        cv.put("building_name",
                buildingName);
        whereArgs[0] = buildingId;
        int updatedCount = contentResolver.update(
                UserBuildingContract.USER_BUILDING_URI, cv,
                "building_id = ?", whereArgs);

        // Zero rows means the building is not in the local table; only a debug log records it, and
        // no exception is thrown.
        if ( updatedCount == 0) {
            logger.debug("OnModifyBuildingNameCallback", "修改楼名 更新数据库失败！");
        }
        return null;
    }

}
