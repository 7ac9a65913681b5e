/*
 * Holds the collection URI that NotificationContentProvider matches as code 1 and extends with new
 * row ids.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.NotificationColumns;

public final class NotificationContract extends BaseContract implements
	NotificationColumns {
	public static final Uri notificationUri = Uri
			.parse("content://com.evladex.contentproviders.Notifications/Notification");
}
