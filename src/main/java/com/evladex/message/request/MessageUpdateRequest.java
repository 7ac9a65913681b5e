/*
 * Updates a locally stored message row after a request. On a parsed response for message type 1,
 * it sets status 2 and writes the server's id, extra text and sent time. On error, it sets status
 * 3, reports to the optional callback and shows the error text as a toast. The row is matched by
 * the message id, topic id and message type given to the constructor. Every update also writes the
 * content type and sender name. The request requires authentication.
 */
package com.evladex.message.request;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.a.NotificationStatusCallback;
import android.text.TextUtils;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.MessageUri;
import com.evladex.message.model.MessageInfo;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;
import com.evladex.net.NetReqManager;
import com.evladex.util2.AppUtils;

import org.json.JSONObject;

public final class MessageUpdateRequest extends AbstractNetRequestCallback {
    private final String topicId;
    private final String messageId;
    private final int messageType;
    private final int contentType;
    private final NotificationStatusCallback listener;
    private final String senderName;
    private final Context context;

    public MessageUpdateRequest(AnalyticsTracker receiver, NetReqManager l, Context context, String messageId,
                                String topicId, String senderName, int messageType, int contentType,
                                boolean isCreateNew, NotificationStatusCallback callback) {
        this.messageType = messageType;
        this.contentType = contentType;
        this.context = context;
        this.messageId = messageId;
        this.topicId = topicId;
        this.listener = callback;
        this.senderName = senderName;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean isDataAggregate) {
        // Only type 1 responses are parsed; for other types nothing is written on success.
        if (messageType == 1) {
            MessageInfo t = ApiResponseParser.parseMessage(json);
            // If parsing yields null, the row is left unchanged.
            if (t != null) {
                long sentTime = t.getSentTime();
                String messageId = t.getId();
                // An empty extra is passed as null. updateMessage skips both, so the stored
                // content is kept.
                if (!TextUtils.isEmpty(t.getExtra())) {
                    updateMessage(2, messageId, t.getExtra(), sentTime);
                } else {
                    updateMessage(2, messageId, null, sentTime);
                }
            }
        }
        return null;
    }

    @Override
    public final void onSuccess(int id, EntityCursor rst, boolean reload) {

    }

    @Override
    public final void onCanceled(int id) {

    }

    @Override
    public final void onError(int id, int code, String desc, Exception exp) {
        // With a null id, null extra and time 0, only the status, content type and sender name
        // change.
        updateMessage(3, null, null, 0);
        if (listener != null) {
            listener.onFailed(code, desc, exp);
        }
        AppUtils.showToast(context, desc);
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }

    private void updateMessage(int status, String messageId, String extra, long time) {
        ContentValues message = new ContentValues();
        message.put("message_status", status);
        message.put("message_content_type", contentType);
        message.put("message_sender_name", senderName);
        // Empty or null values are skipped, so existing columns are not overwritten with blanks.
        if (!TextUtils.isEmpty(extra)) {
            message.put("message_content", extra);
        }
        if (!TextUtils.isEmpty(messageId)) {
            // If the server id differs, the row's message_id changes. A later update from this
            // object, which still matches on the original id, would then find no row.
            message.put("message_id", messageId);
        }
        // A time of 0 means none, so the stored value is left as it is.
        if (time != 0) {
            message.put("message_sent_time", time);
        }

        // The row is looked up by the id the message was created with, not the id from the server.
        context.getContentResolver().update(MessageUri.messageUri, message,
                "message_id= ? AND topic_id = ? AND message_type= ? ",
                new String[]{
                        this.messageId, topicId, String.valueOf(messageType)
                });
    }
}
