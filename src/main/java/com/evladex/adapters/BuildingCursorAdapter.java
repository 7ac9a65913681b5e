package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.adapters.R;
import com.evladex.building.BuildingStateManager;

public final class BuildingCursorAdapter extends android.support.v4.e.a_2 {
    private LayoutInflater inflater;
    MovedInBuildingListener listener;
    BuildingStateManager buildingLookup;

    /**
     * getView reads these by index, from 1 for building_id through 5 for user_level.
     */
    public static final String[] projection = new String[] {
	    "_id", "building_id",
	    "building_name",
	    "building_type",
	    "isCommunityVisualizable",
	    "user_level" };

    public BuildingCursorAdapter(Context context,
	    BuildingStateManager lookup, Cursor cursor, boolean autoRequery,
	    MovedInBuildingListener listener) {
	super(context, cursor, false);
	inflater = LayoutInflater.from(context);
	this.listener = listener;
	buildingLookup = lookup;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	// Rows are bound only when the cursor exists and can move to this position.
	if (a() != null && a().moveToPosition(position)) {
	    BuildingViewHolder2 viewHolder = null;
	    if (convertView == null) {
		viewHolder = new BuildingViewHolder2();
		convertView = inflater.inflate(R.layout.moved_in_item, null);
		viewHolder.nameView = (TextView) convertView
			.findViewById(R.id.moved_in_name_item);
		viewHolder.statusView = (TextView) convertView
			.findViewById(R.id.moved_in_name_status);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (BuildingViewHolder2) convertView.getTag();
	    }
	    // Indices follow projection; reordering that array breaks these reads.
	    String buildingId = a().getString(1);
	    String name = a().getString(2);
	    String type = a().getString(3);
	    int approval = a().getInt(4);
	    int level = a().getInt(5);
	    // Only the value 1 counts as approved; anything else gets the private text and colour.
	    boolean isApproved = (approval == 1);
	    viewHolder.nameView.setText(name);
	    viewHolder.nameView
		    .setTextColor(isApproved ? b_3.getResources().getColor(
			    R.color.favorite) : b_3.getResources().getColor(
			    R.color.non_favorite));
	    viewHolder.statusView.setText(isApproved ? b_3
		    .getString(R.string.community_public) : b_3
		    .getString(R.string.community_private));
	    viewHolder.statusView
		    .setTextColor(isApproved ? b_3.getResources().getColor(
			    R.color.favorite) : b_3.getResources().getColor(
			    R.color.non_favorite));

	    // The listener captures this row's values now, since the cursor moves on after binding.
	    convertView.setOnClickListener(new BuildingClickListener(this,
		    isApproved, buildingId, type, name, level));
	}
	return convertView;
    }
}
