/*
 * Handles the response of a topic status change by setting t_status to 12 on the topic's cached
 * rows, whatever the response body holds, and then reports to a ResultCallback. Cancellation is
 * reported as a failure with code 0 and an empty message, whereas the other requests here do
 * nothing on cancel.
 */
package com.evladex.topic;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class TopicStatusRequest extends AbstractNetRequestCallback {

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) {

        ContentValues statusValue = new ContentValues();
        statusValue.put("t_status", 12);
        // The selection matches the topic id across every source and building, so all cached
        // copies of the topic get the new status.
        context.getContentResolver().update(
                TopicContract.topicUri, statusValue,
                "t_topic_id = ? ",
                new String[]{topicId});
        // Returns null because onSuccess needs no data.
        return null;
    }



    @Override
    public final void onError(int id, int errorCode, String errorDesc, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorDesc, exception);
        }
    }

    @Override
    public final void onSuccess(int callbackId, EntityCursor cursor, boolean isCached) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onCanceled(int id) {
        if (listener != null) {
            listener.onFailed(0, "", null);
        }
    }

    public TopicStatusRequest(Context context, String topicId, ResultCallback listener) {
        this.listener = listener;
        this.topicId = topicId;
        this.context = context;
    }
    private final String topicId;

    private final ResultCallback listener;

    private final Context context;
}
