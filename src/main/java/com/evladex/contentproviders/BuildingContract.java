/*
 * Holds the content URIs for building rows and for community-with-building rows, both under the
 * Buildings authority.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.MessageTableColumns;

public final class BuildingContract extends BaseContract implements MessageTableColumns {
	public static final Uri BUILDING_URI = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Buildings" + "/Building");
	public static final Uri COMMUNITY_WITH_BUILDING_URI = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Buildings" + "/CommunityWithBuilding");
	
}
