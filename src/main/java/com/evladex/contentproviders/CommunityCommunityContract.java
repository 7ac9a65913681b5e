/*
 * Holds two content URIs under the Buildings authority: one for community-to-community
 * relationship rows and one for neighbour communities.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.ContactColumns;

public final class CommunityCommunityContract extends BaseContract implements ContactColumns {
	public static final Uri COMMUNITY_COMMUNITY_URI = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Buildings" + "/CommunityCommunity");
	
	public static final Uri NEIGHBOUR_COMMUNITY_URI  = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Buildings" + "/NeighbourCommunity");
}
