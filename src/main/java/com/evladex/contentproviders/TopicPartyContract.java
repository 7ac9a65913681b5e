/*
 * Publishes the TopicParty content URI under the Topics authority, inheriting from BaseContract
 * and StatusColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.StatusColumns;

public final class TopicPartyContract extends BaseContract implements StatusColumns{
	public static final Uri topicPartyUri = Uri
			.parse("content://com.evladex.contentproviders.Topics/TopicParty");
}
