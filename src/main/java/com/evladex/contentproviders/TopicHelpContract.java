/*
 * Publishes the TopicHelp content URI under the Topics authority, inheriting from BaseContract and
 * SettingsColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.SettingsColumns;

public final class TopicHelpContract extends BaseContract implements SettingsColumns{
	public static final Uri topicHelpUri = Uri
			.parse("content://com.evladex.contentproviders.Topics/TopicHelp");
}
