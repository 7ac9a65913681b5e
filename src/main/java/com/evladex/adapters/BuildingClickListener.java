/*
 * Turns a tap on a building row into a Story that is handed to the adapter's listener, but only
 * when the building is moved in and a listener is set. The Story carries the building id, type,
 * name and user level. The adapter's lookup then adds either a community name, used as image URL
 * and alias, or a community-linked id used as the key.
 */
package com.evladex.adapters;

import android.text.TextUtils;
import android.view.View;

import com.evladex.entity.item.Story;

final class BuildingClickListener implements View.OnClickListener {
    private boolean movedIn;
    private String buildingId;
    private String buildingType;
    private String buildingName;
    private int userLevel;
    private MovedInBuildingAdapter adapter;

    BuildingClickListener(MovedInBuildingAdapter adapter, boolean isApproved,
	    String buildingId, String type, String name, int userLevel) {
	this.adapter = adapter;
	movedIn = isApproved;
	this.buildingId = buildingId;
	buildingType = type;
	buildingName = name;
	this.userLevel = userLevel;
    }

    @Override
    public final void onClick(View v) {
	if (movedIn) {
	    if (adapter.listener != null) {
		Story item = new Story();
		item.setIdentifier(buildingId);
		item.setCategory(buildingType);
		
		String location = adapter.buildingLookup
			.getCommunityName(buildingId);
		boolean hasLocation = !TextUtils.isEmpty(location);
		// A non-empty community name wins. The id lookup runs only when that name is null or
		// empty, and an empty lookup result leaves the key unset.
		if (hasLocation) {
		    item.setImageUrl(location);
		    item.setAlias(buildingName);
		} else {
		    String cId = adapter.buildingLookup
			    .getBuildingIdForCommunity(buildingId);
		    if (!TextUtils.isEmpty(cId)) {
			item.setKey(cId);
		    }
		}
		
		item.setTitle(buildingName);
		item.setIndex(userLevel);
		adapter.listener.OnMovedInBuildingClick(item);
	    }
	}
    }

}
