/*
 * Publishes the TopicVote content URI under the Topics authority, inheriting from BaseContract and
 * TitleColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.TitleColumns;

public final class TopicVoteContract extends BaseContract implements TitleColumns{
	public static final Uri topicVoteUri = Uri
			.parse("content://com.evladex.contentproviders.Topics/TopicVote");
}
