package com.evladex.messages.requests;

import android.text.TextUtils;

import com.evladex.ApplicationEx;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.messages.MessagesManager;
import com.evladex.model2.EntityCursor;
import com.evladex.util2.AppUtils;

import org.json.JSONObject;

/**
 * Result of quitting a corridor (type 2) or quitting or, for its owner, dismissing a group (type
 * 3). On success the local conversation is deleted and the chat screen is told to close through
 * the out-group or out-corridor update. Errors with text are also shown as a toast. Requires auth.
 */
public final class QuitGroupRequest extends AbstractNetRequestCallback {
    private final ApplicationEx application;
    private final AnalyticsTracker tracker;
    private final String groupId;
    private final int messageType;
    private final MessagesManager messagesManager;
    private final ResultCallback listener;

    public QuitGroupRequest(ApplicationEx application, AnalyticsTracker tracker, String groupId, int messageType,
                            MessagesManager messagesManager, boolean isOwner, ResultCallback listener) {
        this.application = application;
        this.tracker = tracker;
        this.groupId = groupId;
        this.messageType = messageType;
        this.messagesManager = messagesManager;
        this.listener = listener;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) {
        return null;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        messagesManager.deleteByTopic(groupId, messageType);
        tracker.notifyContentUpdated(messageType == 3 ? "content_updated_type_out_group"
                : "content_updated_type_out_corridor");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMessage, exception);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            AppUtils.showToast(application, errorMessage);
        }
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }
}
