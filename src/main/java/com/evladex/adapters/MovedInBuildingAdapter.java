/*
 * Lists the buildings the user has moved into, from a cursor over the projection below. getView
 * moves the cursor to the row, reuses or builds a view holder, then shows the name and a public or
 * private status, both coloured by the approval flag. Each row gets its own click listener
 * carrying that row's values. newView and bindView both delegate to getView, so the cursor
 * framework and direct list calls share one binding path.
 */
package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.building.BuildingStateManager;

public final class MovedInBuildingAdapter extends android.support.v4.widget.CursorAdapter {
    private LayoutInflater inflater;
    MovedInBuildingListener listener;
    BuildingStateManager buildingLookup;

    /**
     * getView reads by index: 1 building id, 2 name, 3 type, 4 approval flag, 5 user level.
     */
    public static final String[] projection = new String[] {
	    "_id", "building_id",
	    "building_name",
	    "building_type",
	    "isCommunityVisualizable",
	    "user_level" };

    public MovedInBuildingAdapter(Context context,
	    BuildingStateManager lookup, Cursor cursor, boolean autoRequery,
	    MovedInBuildingListener listener) {
	super(context, cursor, false);
	inflater = LayoutInflater.from(context);
	this.listener = listener;
	buildingLookup = lookup;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	// When the cursor is null or the position is out of range, convertView comes back unchanged.
	if (getCursor() != null && getCursor().moveToPosition(position)) {
	    MovedInBuildingViewHolder viewHolder = null;
	    if (convertView == null) {
		viewHolder = new MovedInBuildingViewHolder();
		convertView = inflater.inflate(R.layout.moved_in_item, null);
		viewHolder.nameView = (TextView) convertView
			.findViewById(R.id.moved_in_name_item);
		viewHolder.statusView = (TextView) convertView
			.findViewById(R.id.moved_in_name_status);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (MovedInBuildingViewHolder) convertView.getTag();
	    }
	    String buildingId = getCursor().getString(1);
	    String name = getCursor().getString(2);
	    String type = getCursor().getString(3);
	    int approval = getCursor().getInt(4);
	    int level = getCursor().getInt(5);
	    // Only the value 1 counts as approved; 0 or any other value shows the private text in the
	    // non_favorite colour.
	    boolean isApproved = (approval == 1);
	    viewHolder.nameView.setText(name);
	    viewHolder.nameView
		    .setTextColor(isApproved ? mContext.getResources().getColor(
			    R.color.favorite) : mContext.getResources().getColor(
			    R.color.non_favorite));
	    viewHolder.statusView.setText(isApproved ? mContext
		    .getString(R.string.community_public) : mContext
		    .getString(R.string.community_private));
	    viewHolder.statusView
		    .setTextColor(isApproved ? mContext.getResources().getColor(
			    R.color.favorite) : mContext.getResources().getColor(
			    R.color.non_favorite));

	    // A new listener is set on every bind, so a recycled row clicks through with the current
	    // row's values, not the earlier ones.
	    convertView.setOnClickListener(new BuildingClickListener(this,
		    isApproved, buildingId, type, name, level));
	}
	return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // A null convertView makes getView inflate the row and create its holder; bindView passes
        // the existing view so its holder is reused.
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        getView(cursor.getPosition(), view, null);
    }
}
