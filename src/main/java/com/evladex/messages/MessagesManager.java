/*
 * Singleton entry point for the local message and notification tables and the message server
 * calls. Bulk deletes and status updates are queued as tasks on the DbOperationManager's handler.
 * deleteMessage, getMessageInfo, updateMessageInfo and the reads in loadMessages run on the
 * caller's thread. Both sendMessage forms first insert or update a local row with status 1, then
 * send through NetReqManager with a request object carrying the row's id. init must supply every
 * collaborator before any other call, since the methods use them without null checks.
 */
package com.evladex.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.api.AuthStateCallback;
import com.evladex.building.ResultCallback;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.MessageUri;
import com.evladex.contentproviders.SampleMessageUri;
import com.evladex.contentproviders.clock.MonotonicClock;
import com.evladex.post.type.NotifySettings;
import com.evladex.log.Logger;
import com.evladex.messages.callbacks.MessageCallback;
import com.evladex.messages.callbacks.MuteCallback;
import com.evladex.message.request.MessageUpdateRequest;
import com.evladex.message.request.SimpleCallbackRequest;
import com.evladex.net.NetReqManager;
import com.evladex.sync.SyncManager;

import java.util.Map;
import java.util.TreeMap;

public class MessagesManager {
	/**
	 * Package-visible so that the task classes reach the content resolver through it.
	 */
	Context context;
	/**
	 * Its handler runs every queued delete and update task, in the order they are posted.
	 */
	private DbOperationManager executor;
	private AnalyticsTracker syncHandler;
	private NetReqManager client;
	private Logger logger;
	/**
	 * Supplies the sent time of each new local row; the same value also feeds the generated id.
	 */
	private MonotonicClock clock;
	private SyncManager idGenerator;
	private AppConfig accountProvider;
	private AuthStateManager userSession;
	private static volatile MessagesManager instance = null;
	private static final String[] MESSAGE_QUERY_COLUMNS = new String[]{"message_id", "message_content",
		"message_content_type", "message_sender_name", "message_sent_time"};
	private static final String[] TOPIC_LIST_QUERY_COLUMNS = new String[]{"settings", "message_sender_uid"};
	private static final String[] DELETE_QUERY_ARGS = new String[]{"message_status"};

	private MessagesManager() {
	}

	public static MessagesManager getInstance() {
		if (instance == null) {
			synchronized (MessagesManager.class) {
				if (instance == null) {
					instance = new MessagesManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns at once; the callback gets the deleted row count after the task has run on the
	 * executor's handler.
	 */
	public final void deleteByType(int messageType, AuthStateCallback callback) {
		this.executor.getHandler().post(new DeleteByTypeTask(this, messageType, callback));
	}

	/**
	 * Deletes notifications for all users, since the task uses no selection.
	 */
	public final void deleteAllNotifications(AuthStateCallback callback) {
		this.executor.getHandler().post(new DeleteAllNotificationsTask(this, callback));
	}

	/**
	 * Sends the given settings for the current user to the server through setUserSystemConfig,
	 * with the callback wrapped in a SimpleCallbackRequest.
	 */
	public final void loadMessages(NotifySettings settings, ResultCallback callback) {
		this.client.setUserSystemConfig(this.userSession.getUserId(), settings, new SimpleCallbackRequest(callback));
	}

	/**
	 * Works on the sample table; deleteTopicMessages removes the message-table rows instead.
	 */
	public final void deleteByTopic(String topicId, int messageType) {
		this.executor.getHandler().post(new DeleteMessagesByTopicTask(this, topicId, messageType));
	}

	/**
	 * Unlike the queued deletes, this runs synchronously on the caller's thread and removes one
	 * message matched by id, topic and type.
	 */
	public final void deleteMessage(String messageId, int messageType, String topicId) {
		this.context.getContentResolver().delete(MessageUri.messageUri,
			"message_id= ? AND topic_id = ? AND message_type= ? ",
			new String[]{messageId, topicId, String.valueOf(messageType)});
	}

	/**
	 * Only rows currently at oldStatus change: with old 1 and new 2, rows at any other status are
	 * left alone.
	 */
	public final void updateMessageStatus(String topicId, int newStatus, int oldStatus, int messageType) {
		this.executor.getHandler().post(new UpdateMessageStatusTask(this, topicId, newStatus, oldStatus, messageType));
	}

	/**
	 * Sets nf_status of the notification with this id, on the executor's handler.
	 */
	public final void updateNotificationStatus(String notificationId, int status, android.support.v4.a.NotificationStatusCallback callback) {
		this.executor.getHandler().post(new UpdateNotificationStatusTask(this, status, notificationId, callback));
	}

	public final void init(Logger logger, Context context, AppConfig accountProvider, NetReqManager client, AnalyticsTracker syncHandler, SyncManager idGenerator, DbOperationManager executor, MonotonicClock clock, AuthStateManager userSession) {
		this.logger = logger;
		this.context = context;
		this.accountProvider = accountProvider;
		this.client = client;
		this.syncHandler = syncHandler;
		this.idGenerator = idGenerator;
		this.executor = executor;
		this.clock = clock;
		this.userSession = userSession;
	}

	/**
	 * A null extras map gives content type 0 and any map gives 1. Without a messageId, a fresh id
	 * is generated and a new row of message type 1 is inserted with status 1; with one, the stored
	 * type-1 row is set back to status 1. Either way, that id is passed to MessageUpdateRequest
	 * with the server send.
	 */
	public final void sendMessage(String messageId, String topicId, String titleName, String topicProfileUri, String content,
								  int messageType, TreeMap extras, boolean enabled, android.support.v4.a.NotificationStatusCallback callback) {
		int contentType;
		if (extras == null) {
			contentType = 0;
		} else {
			contentType = 1;
		}

		String sentId;
		if (TextUtils.isEmpty(messageId)) {
			// One clock value serves as both the sent and received time and as an input to the id.
			long sentTime = this.clock.nextTime();
			sentId = this.idGenerator.generateId(content, this.userSession.getUserId(), sentTime);
			ContentValues values = new ContentValues();
			values.put("message_id", sentId);
			values.put("message_type", Integer.valueOf(1));
			if (!TextUtils.isEmpty(content)) {
				values.put("message_content", content);
			}

			this.logger.debugFormat("MessagesManager", "DB TIME send id =%s time = %s",
				sentId, Long.valueOf(sentTime));
			values.put("message_sent_time", Long.valueOf(sentTime));
			values.put("message_received_time", Long.valueOf(sentTime));
			values.put("message_sender_name", this.accountProvider.getPreferenceStore().getUserName());
			values.put("message_sender_profile_uri", this.accountProvider.getPreferenceStore().getUserHead());
			values.put("message_sender_uid", this.userSession.getUserId());
			values.put("message_content_type", Integer.valueOf(contentType));
			if (!TextUtils.isEmpty(titleName)) {
				values.put("title_name", titleName);
			}

			values.put("topic_id", topicId);
			if (!TextUtils.isEmpty(topicProfileUri)) {
				values.put("topic_profile_uri", topicProfileUri);
			}

			values.put("message_status", Integer.valueOf(1));
			this.context.getContentResolver().insert(MessageUri.messageUri, values);
		} else {
			String newContent = null;
			String newMessageId = null;
			long newSentTime = 0L;
			ContentValues values = new ContentValues();
			values.put("message_status", Integer.valueOf(1));
			if (!TextUtils.isEmpty(newContent)) {
				values.put("message_content", newContent);
			}

			if (!TextUtils.isEmpty(newMessageId)) {
				values.put("message_id", newMessageId);
			}

			if (newSentTime != 0L) {
				values.put("message_sent_time", Long.valueOf(newSentTime));
			}

			this.context.getContentResolver().update(MessageUri.messageUri, values,
				"message_id= ? AND topic_id = ? AND message_type= ? ",
				new String[]{messageId, topicId, String.valueOf(1)});
			sentId = messageId;
		}

		this.client.sendMessage(this.accountProvider.getPreferenceStore().getUserId(), topicId,
			content, extras, new MessageUpdateRequest(this.syncHandler, this.client, this.context, sentId,
				topicId, this.accountProvider.getPreferenceStore().getUserName(),
				1, contentType, true, callback));
	}

	/**
	 * The topic-level delete is posted first, so the handler runs it before the sample-table
	 * delete.
	 */
	public final void clearStaleMessages() {
		this.executor.getHandler().post(new ClearTopicMessagesTask(this));
		this.executor.getHandler().post(new ClearAllMessagesTask(this));
	}

	/**
	 * Removes only message-table rows of the topic and type whose status is 1 or 3.
	 */
	public final void deleteTopicMessages(String topicId, int messageType) {
		this.executor.getHandler().post(new DeleteTopicMessagesTask(this, topicId, messageType));
	}

	/**
	 * Sets nf_status on every notification of the topic, on the executor's handler.
	 */
	public final void updateNotificationsByTopic(String topicId, int status) {
		this.executor.getHandler().post(new UpdateNotificationsByTopicTask(this, status, topicId));
	}

	/**
	 * Loads a page of a group's (type 3) or corridor's (type 2) messages from the server into the
	 * local table: the ones newer than the newest stored when latest is true, otherwise the ones
	 * older than the oldest stored. The callback may be null.
	 */
	public final void loadMessages(String topicId, boolean latest, int messageType, MessageCallback callback) {
		// Stays 0 when the cursor is null or has no row, and the request is then made with time 0.
		long time = 0L;
		Cursor cursor = this.context.getContentResolver().query(MessageUri.messageUri,
			new String[]{(latest ? "MAX" : "MIN") + "(message_sent_time) AS time"},
			"topic_id = ? AND message_type = ?", new String[]{topicId, String.valueOf(messageType)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		// Each request asks for a page of 20 messages.
		this.client.getGroupMessages(topicId, messageType, time, latest, 20,
			new GroupMessagesRequest(this.context, this.userSession.getUserId(), topicId, messageType, callback));
	}

	/**
	 * Group and corridor form of sendMessage: the row also keeps the building id, and the server is
	 * told the mentioned member (atId) and whether the sender is already a member. A non-empty
	 * messageId resends that stored message.
	 */
	public final void sendMessage(String messageId, String topicId, String titleName, String topicProfileUri, String content,
								  int messageType, Map extras, String buildingId, String atId, boolean isMember,
								  ResultCallback callback) {
		// Unlike the other form, the given messageType is stored and sent, message_content is
		// written even when empty, and extras are copied into a TreeMap for the request.
		int contentType = extras == null ? 0 : 1;
		String sentId;
		ContentValues values = new ContentValues();
		// Status 1 is set on both the inserted row and a resent row; a resend changes nothing
		// else.
		values.put("message_status", Integer.valueOf(1));
		if (TextUtils.isEmpty(messageId)) {
			long sentTime = this.clock.nextTime();
			sentId = this.idGenerator.generateId(content, this.userSession.getUserId(), sentTime);
			values.put("message_id", sentId);
			values.put("message_type", Integer.valueOf(messageType));
			values.put("message_content", content);
			values.put("message_sent_time", Long.valueOf(sentTime));
			values.put("message_received_time", Long.valueOf(sentTime));
			values.put("message_sender_name", this.accountProvider.getPreferenceStore().getUserName());
			values.put("message_sender_profile_uri", this.accountProvider.getPreferenceStore().getUserHead());
			values.put("message_sender_uid", this.userSession.getUserId());
			values.put("message_content_type", Integer.valueOf(contentType));
			if (!TextUtils.isEmpty(titleName)) {
				values.put("title_name", titleName);
			}
			values.put("topic_id", topicId);
			if (!TextUtils.isEmpty(topicProfileUri)) {
				values.put("topic_profile_uri", topicProfileUri);
			}
			if (!TextUtils.isEmpty(buildingId)) {
				values.put("building_id", buildingId);
			}
			this.context.getContentResolver().insert(MessageUri.messageUri, values);
		} else {
			sentId = messageId;
			// A resend matches the row by id, topic and the given type; update inserts nothing if
			// no row matches.
			this.context.getContentResolver().update(MessageUri.messageUri, values,
				"message_id= ? AND topic_id = ? AND message_type= ? ",
				new String[]{messageId, topicId, String.valueOf(messageType)});
		}
		this.client.sendGroupMessage(this.accountProvider.getPreferenceStore().getUserId(), topicId, content,
			messageType, buildingId, atId, isMember, extras == null ? null : new TreeMap(extras),
			new GroupMessageSendRequest(this.context, sentId, topicId, messageType, contentType,
				this.accountProvider.getPreferenceStore().getUserName(), callback));
	}

	/**
	 * Reads the stored summary of a conversation. Without one, settings stay 0 and ownerId null.
	 */
	public final MessageInfo getMessageInfo(String topicId, int messageType) {
		MessageInfo info = new MessageInfo();
		Cursor cursor = this.context.getContentResolver().query(SampleMessageUri.sampleMessageUri,
			TOPIC_LIST_QUERY_COLUMNS, "topic_id = ? AND message_type = ?",
			new String[]{topicId, String.valueOf(messageType)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				info.settings = cursor.getInt(0);
				info.ownerId = cursor.getString(1);
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * Returns 0 when the conversation has no stored summary.
	 */
	public final int getMuteSetting(String topicId, int messageType) {
		return getMessageInfo(topicId, messageType).settings;
	}

	/**
	 * Applies the given columns to the summary rows of the topic and type, on the caller's thread.
	 */
	public final void updateMessageInfo(String topicId, ContentValues values, int messageType) {
		this.context.getContentResolver().update(SampleMessageUri.sampleMessageUri, values,
			"topic_id = ? AND message_type = ?", new String[]{topicId, String.valueOf(messageType)});
	}

	/**
	 * Clears the unread count shown for a conversation.
	 */
	public final void resetUnread(String topicId, int messageType) {
		ContentValues values = new ContentValues();
		values.put("unread_message_count", Integer.valueOf(0));
		updateMessageInfo(topicId, values, messageType);
	}

	/**
	 * Asks the server to mute or unmute a group or corridor. On success the mute bit (16, which
	 * AppHelpers.isChatMuted tests) of the stored settings follows the new state, so setting is the caller's current
	 * settings value.
	 */
	public final void setMute(String topicId, boolean mute, int messageType, int setting, MuteCallback callback) {
		// For setting 5, muting gives 5 | 16 = 21, and unmuting 21 gives 21 & ~16 = 5; all other
		// bits are kept.
		int newSetting = mute ? setting | 16 : setting & ~16;
		this.client.setGroupMute(topicId, messageType, mute,
			new MuteRequest(this, topicId, messageType, newSetting, mute, callback));
	}
}
