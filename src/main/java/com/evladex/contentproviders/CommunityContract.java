/*
 * Holds the content URI for community rows, under the Buildings authority.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.TopicColumns;

public final class CommunityContract extends BaseContract implements TopicColumns {
	
	public static final Uri COMMUNITY_URI = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Buildings" + "/Community");

}
