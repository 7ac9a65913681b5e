/*
 * Holds the content URI for comment rows, under its own Comments authority rather than Buildings.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.SampleMessageColumns;

public final class CommentContract extends BaseContract implements SampleMessageColumns {
	
	public static final Uri COMMENT_URI = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Comments" + "/Comment");

}
