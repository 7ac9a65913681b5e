/*
 * Holds the single content URI for user-building rows, under the Buildings authority.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.ReceiverColumns;

public final class UserBuildingContract extends BaseContract implements ReceiverColumns {
	
	public static final Uri USER_BUILDING_URI = Uri.parse("content://" 
			+ "com.evladex.contentproviders.Buildings" + "/UserBuilding");
	
}
