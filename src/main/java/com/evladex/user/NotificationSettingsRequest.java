/*
 * Carries one notification-setting change back to a listener. The constructor keeps the type and
 * value that were sent. The network layer's callbacks turn success into a
 * NotificationSettingResult built from those two fields, and turn errors into onFailed.
 */
package com.evladex.user;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.data.model.NotificationSettingResult;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

/**
 * Result of changing one notification setting; the body is not parsed, and success hands back the
 * type and value that were sent. Requires auth.
 */
final class NotificationSettingsRequest extends AbstractNetRequestCallback {
    private final String type;
    private final int value;
    private final NotificationSettingsListener listener;

    NotificationSettingsRequest(String type, int value, NotificationSettingsListener listener) {
        this.type = type;
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) {
        // Returning null hands onSuccess a null cursor, which it ignores.
        return null;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        // With a null listener, success and error both pass silently.
        if (listener != null) {
            // Echoes the values given at construction, never anything read from the server.
            listener.onUpdatedNotificationSettingsSucceed(new NotificationSettingResult(type, value));
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMessage, exception);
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
