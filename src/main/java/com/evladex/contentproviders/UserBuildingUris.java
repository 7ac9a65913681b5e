package com.evladex.contentproviders;

import android.net.Uri;

/**
 * The user-building table under UserBuildingContentProvider's own authority. The same table is
 * also served by BuildingContentProvider as UserBuildingContract.USER_BUILDING_URI.
 */
public final class UserBuildingUris {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.evladex.contentproviders.UserBuildings" + "/UserBuilding");
}
