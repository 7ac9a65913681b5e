/*
 * Writes a mute change into the local conversation summary once the server accepts it. The
 * response body is ignored: the stored value and the reported state both come from the
 * constructor. On error nothing is written, so the summary keeps its earlier settings.
 */
package com.evladex.messages;

import android.content.ContentValues;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.messages.callbacks.MuteCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

/**
 * Result of muting or unmuting a group or corridor. On success the new settings value is stored
 * in the conversation summary before the callback hears the new state. Requires auth.
 */
final class MuteRequest extends AbstractNetRequestCallback {
    private final MessagesManager manager;
    private final String topicId;
    private final int messageType;
    private final int setting;
    private final boolean mute;
    private final MuteCallback callback;

    MuteRequest(MessagesManager manager, String topicId, int messageType, int setting, boolean mute,
                MuteCallback callback) {
        this.manager = manager;
        this.topicId = topicId;
        this.messageType = messageType;
        this.setting = setting;
        this.mute = mute;
        this.callback = callback;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) {
        ContentValues values = new ContentValues();
        // The stored settings value is replaced with this one as given, so the caller must pass
        // the full value it wants kept.
        values.put("settings", setting);
        manager.updateMessageInfo(topicId, values, messageType);
        return null;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (callback != null) {
            // Reports the requested state, which the summary now holds.
            callback.onSetMute(mute);
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, exception);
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
