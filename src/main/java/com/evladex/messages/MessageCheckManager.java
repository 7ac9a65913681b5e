/*
 * Lazily created singleton that attaches one MessageContentObserver to the sample message and
 * notification URIs, so that changes there recompute the unread status. init must run first: it
 * builds the observer, which computes an initial status, and registers it on both URIs with
 * descendants included. registerListener and unregister both act on that observer.
 */
package com.evladex.messages;

import android.content.Context;

import com.evladex.config.AppConfig;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.NotificationContract;
import com.evladex.contentproviders.SampleMessageUri;
import com.evladex.log.Logger;

public class MessageCheckManager {
	private Context context;
	private AppConfig accountProvider;
	private DbOperationManager dataProvider;
	private MessageContentObserver observer;
	private Logger logger;
	private static volatile MessageCheckManager instance = null;

	public static MessageCheckManager getInstance() {
		if (instance == null) {
			synchronized (MessageCheckManager.class) {
				if (instance == null) {
					instance = new MessageCheckManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns the observer's latest status, which is null if no user id has been available yet.
	 */
	public final MessageStatus registerListener(MessageCheckListener listener) {
		return this.observer.registerListener(listener);
	}

	public final void init(Logger logger, Context context, AppConfig accountProvider, DbOperationManager dataProvider) {
		this.logger = logger;
		this.context = context;
		this.accountProvider = accountProvider;
		this.dataProvider = dataProvider;
		this.observer = new MessageContentObserver(this.accountProvider.getPreferenceStore(),
			this.logger, this.context, this.dataProvider.getHandler());
		// Both registrations use the same observer, so the single unregisterContentObserver call
		// in unregister removes both.
		this.context.getContentResolver().registerContentObserver(SampleMessageUri.sampleMessageUri, true, this.observer);
		this.context.getContentResolver().registerContentObserver(NotificationContract.notificationUri, true, this.observer);
	}

	public final void unregister() {
		this.context.getContentResolver().unregisterContentObserver(this.observer);
	}
}
