/*
 * Publishes the Topic content URI under the Topics authority, inheriting from BaseContract and the
 * ProfileColumns interface.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.ProfileColumns;

public final class TopicContract extends BaseContract implements ProfileColumns {
	public static final Uri topicUri = Uri
			.parse("content://com.evladex.contentproviders.Topics/Topic");

	static {
		Uri.parse("content://com.evladex.contentproviders.Topics/TopicWithPopularity");
		Uri.parse("content://com.evladex.contentproviders.Topics/TopicInDiscovery");
	}
}
