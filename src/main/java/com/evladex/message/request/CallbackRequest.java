/*
 * Network callback that parses a notification-settings response and saves it to the app's
 * preference store while parsing. It then reports only success or failure to an optional
 * ResultCallback. The request needs no authentication.
 */
package com.evladex.message.request;

import android.support.v4.a.AppHelpers;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.model2.EntityCursor;
import com.evladex.post.type.NotifySettings;
import com.evladex.net.ApiResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackRequest extends AbstractNetRequestCallback {
    /**
     * May be null; every callback checks it before use.
     */
    private ResultCallback listener;
    private AppConfig dataSource;

    public CallbackRequest(AppConfig dataSource, ResultCallback listener) {
        this.listener = listener;
        this.dataSource = dataSource;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean isDataAggregate) throws JSONException {
        // The parsed settings go to AppHelpers.saveNotifySettings along with the app's preference store. Null is returned
        // because onSuccess never reads the cursor.
        NotifySettings t = ApiResponseParser.parseNotificationState(json);
        AppHelpers.saveNotifySettings(dataSource.getPreferenceStore(), t);
        return null;
    }

    @Override
    public final void onSuccess(int id, EntityCursor rst, boolean reload) {
        // Success is reported without data; the settings are saved in parseJsonObject, not here.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onCanceled(int id) {

    }

    @Override
    public final void onError(int id, int code, String desc, Exception exp) {
        if (listener != null) {
            // Code, description and exception are passed through unchanged.
            listener.onFailed(code, desc, exp);
        }
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }
}
