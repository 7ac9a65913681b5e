/*
 * Publishes the TopicUser content URI under the Topics authority, inheriting from BaseContract and
 * MemberColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.MemberColumns;

public final class TopicUserContract extends BaseContract implements MemberColumns {
	public static final Uri topicUserUri = Uri
			.parse("content://com.evladex.contentproviders.Topics/TopicUser");
}
