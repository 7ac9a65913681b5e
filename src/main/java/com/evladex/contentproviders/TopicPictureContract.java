/*
 * Publishes the TopicPicture content URI under its own TopicPictures authority, inheriting from
 * BaseContract and ReadColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.ReadColumns;

public final class TopicPictureContract extends BaseContract implements ReadColumns {
	public static final Uri topicPictureUri = Uri
			.parse("content://com.evladex.contentproviders.TopicPictures/TopicPicture");
}
