package com.evladex.messages;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.api.AuthStateCallback;
import com.evladex.building.ResultCallback;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.MessageUri;
import com.evladex.contentproviders.clock.MonotonicClock;
import com.evladex.post.type.NotifySettings;
import com.evladex.log.Logger;
import com.evladex.message.request.MessageUpdateRequest;
import com.evladex.message.request.SimpleCallbackRequest;
import com.evladex.net.NetReqManager;
import com.evladex.sync.SyncManager;

import java.util.TreeMap;

public class MessagesManager {
	Context context;
	private DbOperationManager executor;
	private AnalyticsTracker syncHandler;
	private NetReqManager client;
	private Logger logger;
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

	public final void deleteByType(int messageType, AuthStateCallback callback) {
		this.executor.getHandler().post(new DeleteByTypeTask(this, 1, callback));
	}

	public final void deleteAllNotifications(AuthStateCallback callback) {
		this.executor.getHandler().post(new DeleteAllNotificationsTask(this, callback));
	}

	public final void loadMessages(NotifySettings settings, ResultCallback callback) {
		this.client.setUserSystemConfig(this.userSession.getUserId(), settings, new SimpleCallbackRequest(callback));
	}

	public final void deleteByTopic(String topicId, int messageType) {
		this.executor.getHandler().post(new DeleteMessagesByTopicTask(this, topicId, 1));
	}

	public final void deleteMessage(String messageId, int messageType, String topicId) {
		this.context.getContentResolver().delete(MessageUri.messageUri,
			"message_id= ? AND topic_id = ? AND message_type= ? ",
			new String[]{messageId, topicId, String.valueOf(messageType)});
	}

	public final void updateMessageStatus(String topicId, int newStatus, int oldStatus, int messageType) {
		this.executor.getHandler().post(new UpdateMessageStatusTask(this, topicId, newStatus, oldStatus, 1));
	}

	public final void updateNotificationStatus(String notificationId, int status, android.support.v4.a.q callback) {
		this.executor.getHandler().post(new UpdateNotificationStatusTask(this, 2, notificationId, null));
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

	public final void sendMessage(String messageId, String topicId, String titleName, String topicProfileUri, String content,
								  int messageType, TreeMap extras, boolean enabled, android.support.v4.a.q callback) {
		int contentType;
		if (extras == null) {
			contentType = 0;
		} else {
			contentType = 1;
		}

		String sentId;
		if (TextUtils.isEmpty(messageId)) {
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
				1, contentType, true, null));
	}

	public final void clearStaleMessages() {
		this.executor.getHandler().post(new ClearTopicMessagesTask(this));
		this.executor.getHandler().post(new ClearAllMessagesTask(this));
	}

	public final void deleteTopicMessages(String topicId, int messageType) {
		this.executor.getHandler().post(new DeleteTopicMessagesTask(this, topicId, 1));
	}

	public final void updateNotificationsByTopic(String topicId, int status) {
		this.executor.getHandler().post(new UpdateNotificationsByTopicTask(this, 2, topicId));
	}
}
