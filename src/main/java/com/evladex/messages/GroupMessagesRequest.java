/*
 * Saves one server page of a conversation's messages as content-provider rows, then counts that
 * conversation's stored rows. parseJsonObject does all the work and fills the inserted and count
 * fields, and onSuccess only reads them, so it relies on parsing having run first on the same
 * instance. Neither field is ever reset, so a reused instance would carry over its earlier totals.
 */
package com.evladex.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.MessageUri;
import com.evladex.messages.callbacks.MessageCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a page of group or corridor messages, read as {"messages": [{"msg_id", "time", "from_id",
 * "from_name", "from_head", "message", "type"}]} with the same fields a chat push carries. Rows
 * already stored are kept (message_id is unique). Own messages are stored as sent (2), others as
 * read (9), since the chat is on screen. The callback gets the number of the conversation's rows
 * now stored and whether this page added any. Requires auth.
 */
final class GroupMessagesRequest extends AbstractNetRequestCallback {
    private final Context context;
    private final String userId;
    private final String topicId;
    private final int messageType;
    private final MessageCallback callback;
    /**
     * Counts rows whose insert returned a non-null Uri; rows the provider turned away are not
     * counted.
     */
    private int inserted;
    /**
     * Stays 0 when the query returns a null cursor.
     */
    private int count;

    GroupMessagesRequest(Context context, String userId, String topicId, int messageType, MessageCallback callback) {
        this.context = context;
        this.userId = userId;
        this.topicId = topicId;
        this.messageType = messageType;
        this.callback = callback;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        // A missing or non-array "messages" skips storing, but the count query below still runs,
        // so the callback gets a count with isUpload false.
        JSONArray messages = json.optJSONArray("messages");
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // getString and getLong throw when from_id, time or msg_id is missing, which
                // aborts the rest of the page while rows inserted earlier stay stored.
                String senderId = message.getString("from_id");
                long sentTime = message.getLong("time");
                ContentValues values = new ContentValues();
                values.put("message_id", message.getString("msg_id"));
                values.put("message_type", messageType);
                values.put("topic_id", topicId);
                // Absent optional fields are stored as null rather than as an empty string.
                values.put("message_content", message.optString("message", null));
                values.put("message_content_type", message.optInt("type", 0));
                values.put("message_sent_time", sentTime);
                // The server sends only one time, so it fills both the sent and the received
                // column.
                values.put("message_received_time", sentTime);
                values.put("message_sender_uid", senderId);
                values.put("message_sender_name", message.optString("from_name", null));
                values.put("message_sender_profile_uri", message.optString("from_head", null));
                // With userId "u1", a message from "u1" gets 2 and one from "u2" gets 9.
                values.put("message_status", senderId.equals(userId) ? 2 : 9);
                if (context.getContentResolver().insert(MessageUri.messageUri, values) != null) {
                    inserted++;
                }
            }
        }
        // Rows with status 15 are left out, so 30 stored rows of which 2 have status 15 give a
        // count of 28.
        Cursor cursor = context.getContentResolver().query(MessageUri.messageUri, new String[]{"_id"},
                "message_type = ? AND topic_id = ? AND message_status <> ? ",
                new String[]{String.valueOf(messageType), topicId, "15"}, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return null;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (callback != null) {
            // isUpload is true when at least one row was newly inserted.
            callback.onSuccess(count, inserted > 0);
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (callback != null) {
            // No rows are touched on error; any inserted before a parse failure stay stored.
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
