package com.evladex.messages;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.MessageUri;
import com.evladex.message.model.MessageInfo;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;
import com.evladex.util2.AppUtils;

import org.json.JSONObject;

/**
 * Keeps the local row of a sent group or corridor message in step with the server, as
 * MessageUpdateRequest does for private messages: success writes status 2 with the server id,
 * extra and sent time, an error writes status 3 and shows its text. Requires auth.
 */
final class GroupMessageSendRequest extends AbstractNetRequestCallback {
    private final Context context;
    private final String messageId;
    private final String topicId;
    private final int messageType;
    private final int contentType;
    private final String senderName;
    private final ResultCallback callback;

    GroupMessageSendRequest(Context context, String messageId, String topicId, int messageType, int contentType,
                            String senderName, ResultCallback callback) {
        this.context = context;
        this.messageId = messageId;
        this.topicId = topicId;
        this.messageType = messageType;
        this.contentType = contentType;
        this.senderName = senderName;
        this.callback = callback;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) {
        MessageInfo message = ApiResponseParser.parseMessage(json);
        if (message != null) {
            updateMessage(2, message.getId(), message.getExtra(), message.getSentTime());
        }
        return null;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        updateMessage(3, null, null, 0);
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, exception);
        }
        AppUtils.showToast(context, errorMessage);
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }

    /**
     * Empty ids and extras and a zero time keep the stored values. The row is found by the id it
     * was created with.
     */
    private void updateMessage(int status, String newMessageId, String extra, long time) {
        ContentValues values = new ContentValues();
        values.put("message_status", status);
        values.put("message_content_type", contentType);
        values.put("message_sender_name", senderName);
        if (!TextUtils.isEmpty(extra)) {
            values.put("message_content", extra);
        }
        if (!TextUtils.isEmpty(newMessageId)) {
            values.put("message_id", newMessageId);
        }
        if (time != 0) {
            values.put("message_sent_time", time);
        }
        context.getContentResolver().update(MessageUri.messageUri, values,
                "message_id= ? AND topic_id = ? AND message_type= ? ",
                new String[]{messageId, topicId, String.valueOf(messageType)});
    }
}
