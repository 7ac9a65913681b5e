/*
 * Recomputes whether the current user has unread private messages or notifications when watched
 * provider data changes, and posts the result to weakly held listeners on the main thread.
 * onChange coalesces bursts: it refreshes at once when more than 120 ms have passed since the last
 * refresh, otherwise it reschedules one RefreshTask for the remaining time. Delayed refreshes run
 * on the handler passed in, or on the main thread when none is given.
 */
package com.evladex.messages;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.NotificationContract;
import com.evladex.contentproviders.SampleMessageUri;
import com.evladex.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MessageContentObserver extends ContentObserver {
	/**
	 * Holds WeakReference entries, so a listener that is collected elsewhere stops being called
	 * without unregistering; access is synchronized on the list itself.
	 */
	final List listeners = new ArrayList();
	/**
	 * Time of the last refresh that had a user id; onChange measures its 120 ms window from this
	 * value.
	 */
	private volatile long lastNotifyTime = 0L;
	private final Handler mainHandler;
	private final PreferenceStore accountInfo;
	private final Logger logger;
	private final Context context;
	private ContentResolver resolver;
	private static final String[] MESSAGE_TYPE_COLUMNS = {"message_type"};
	private static final String[] NF_STATUS_COLUMNS = {"nf_status"};
	private static final String[] UNREAD_QUERY_ARGS = {"0", "1"};
	/**
	 * Static, so every instance shares the latest {"1", user id} argument pair.
	 */
	private static String[] userQueryArgs;
	private volatile String userId;
	private MessageStatus status;
	private Runnable refreshTask;
	private final Handler handler;

	public MessageContentObserver(PreferenceStore accountInfo, Logger logger, Context context, Handler handler) {
		super(handler);
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.refreshTask = new RefreshTask(this);
		if (handler != null) {
			this.handler = handler;
		} else {
			this.handler = this.mainHandler;
		}

		this.logger = logger;
		this.context = context;
		this.accountInfo = accountInfo;
		this.resolver = this.context.getContentResolver();
		this.refreshStatus();
	}

	final void refreshStatus() {
		// The user id is read from preferences only until one is found, and is then kept for later
		// refreshes.
		if (TextUtils.isEmpty(this.userId)) {
			this.userId = this.accountInfo.getUserId();
		}

		boolean hasUserId = false;
		// Without a user id nothing is queried, lastNotifyTime is not updated and status keeps its
		// previous value, which is null if none was ever computed.
		if (TextUtils.isEmpty(this.userId)) {
			this.logger.error("MessageContentObserver", "mUserId is null");
		} else {
			userQueryArgs = new String[]{"1", this.userId};
			hasUserId = true;
		}

		if (hasUserId) {
			this.logger.debugFormat("MessageContentObserver", "checkInterval: %dms",
				Long.valueOf(System.currentTimeMillis() - this.lastNotifyTime));
			this.lastNotifyTime = System.currentTimeMillis();
			boolean hasPrivateMessage = false;
			Cursor cursor = null;

			try {
				cursor = this.resolver.query(SampleMessageUri.sampleMessageUri, MESSAGE_TYPE_COLUMNS,
					"unread_message_count > ? AND message_status <> ? AND message_content NOT NULL AND title_name NOT NULL ",
					UNREAD_QUERY_ARGS, "row_last_updated_time DESC");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						// Among the unread rows, only message type 1 marks a private message.
						switch (cursor.getInt(0)) {
							case 1:
								hasPrivateMessage = true;
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception ignored) {
				;
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}

			boolean hasNotification;
			if (userQueryArgs != null) {
				try {
					cursor = this.resolver.query(NotificationContract.notificationUri, NF_STATUS_COLUMNS,
						"nf_status = ? AND nf_account_user_id = ?", userQueryArgs, null);
					// Any row with nf_status 1 for this user counts as an unread notification.
					if (cursor != null && cursor.getCount() > 0) {
						hasNotification = true;
					} else {
						hasNotification = false;
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}

				}
			} else {
				hasNotification = false;
			}

			this.status = new MessageStatus(hasPrivateMessage, hasNotification);
			MessageStatus current = this.status;
			this.logger.debugFormat("MessageContentObserver", "notifyListeners, data: %s", current);
			this.mainHandler.post(new NotifyListenersTask(this, current));
		}

	}

	final MessageStatus registerListener(MessageCheckListener listener) {
		synchronized (this.listeners) {
			Iterator iterator = this.listeners.iterator();

			while (iterator.hasNext()) {
				WeakReference reference = (WeakReference) iterator.next();
				// Registering the same listener again adds no second entry and just returns the
				// current status.
				if (reference != null && reference.get() == listener) {
					return this.status;
				}
			}

			this.listeners.add(new WeakReference(listener));
			return this.status;
		}
	}

	@Override
	public final void onChange(boolean selfChange) {
		this.logger.debug("MessageContentObserver", "onChange.called");
		long elapsed = System.currentTimeMillis() - this.lastNotifyTime;
		// coalesce change notifications arriving within 120 ms
		if (elapsed > 120L) {
			this.handler.removeCallbacks(this.refreshTask);
			this.refreshStatus();
		} else {
			// Example: a change 50 ms after a refresh posts RefreshTask with a 70 ms delay;
			// another change 30 ms later replaces it with one delayed 40 ms, so the burst yields a
			// single refresh.
			this.handler.removeCallbacks(this.refreshTask);
			this.logger.debugFormat("MessageContentObserver", "postDelayed: %dms",
				Long.valueOf(120L - elapsed));
			this.handler.postDelayed(this.refreshTask, 120L - elapsed);
		}

	}
}
