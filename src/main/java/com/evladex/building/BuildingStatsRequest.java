package com.evladex.building;

import android.content.Context;

import com.evladex.R;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.util2.AppUtils;

import org.json.JSONObject;

/**
 * Reports the outcome of a building name application. Success shows a toast and tells the
 * listener; failures are passed on. Nothing is stored locally, since the name is only applied for.
 */
public final class BuildingStatsRequest extends AbstractNetRequestCallback {
    private final Context context;
    private final ResultCallback listener;

    public BuildingStatsRequest(Context context, ResultCallback listener) {
        super();
        this.context = context;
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

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject, boolean isFromCache) {
        return null;
    }
}
