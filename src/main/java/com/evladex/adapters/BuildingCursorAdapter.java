/*
 * Binds building rows from a cursor to selectable list items, each marked chosen or not by whether
 * its building id is a key in the selection map. newView and bindView both route through getView.
 * getView reads columns by index in PROJECTION order and reuses a BuildingSelectViewHolder kept as
 * the view tag. It also attaches a BuildingSelectListener that gets the adapter, id, holder, name
 * and type.
 */
package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import com.evladex.R;

public final class BuildingCursorAdapter extends android.support.v4.widget.CursorAdapter {
    /**
     * Column order matters: getView reads building_id, building_name and building_type at indexes
     * 1, 2 and 3, so queries must return columns in this order.
     */
    public static final String PROJECTION[] = {
        "_id", "building_id", "building_name", "building_type", "user_moved_in_status"
    };
    private final Context context;
    /**
     * Keys are building ids; only key presence is checked here, so the stored values play no part
     * in the check mark. Package-visible, so other classes in this package can read or change it.
     */
    HashMap selected;
    private LayoutInflater inflater;

    public BuildingCursorAdapter(Context context, HashMap hashmap, Cursor cursor, boolean flag) {
        // The flag argument is not used; the cursor is always registered without auto-requery.
        super(context, cursor, false);
        this.context = context;
        // A null map is replaced by a new empty one, so getView never meets a null selected. A
        // passed map is kept by reference, so the caller sees the same selections.
        if (hashmap == null) {
            selected = new HashMap();
        } else {
            selected = hashmap;
        }
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // If getCursor() is null or cannot move to row i, the incoming view is returned unchanged, which
        // may be null.
        if (getCursor() == null || !getCursor().moveToPosition(i)) {
            return view;
        }
        BuildingSelectViewHolder buildingviewholder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_public_range_add_building, null);
            buildingviewholder = new BuildingSelectViewHolder(this, (byte) 0);
            buildingviewholder.nameText = (TextView) view.findViewById(R.id.adapter_public_range_name);
            buildingviewholder.selectIcon = (ImageView) view.findViewById(R.id.adapter_public_range_select);
            buildingviewholder.container = (RelativeLayout) view.findViewById(R.id.adapter_public_range_layout);
            view.setTag(buildingviewholder);
        } else {
            buildingviewholder = (BuildingSelectViewHolder) view.getTag();
        }
        String buildingId = getCursor().getString(1);
        String buildingName = getCursor().getString(2);
        String buildingType = getCursor().getString(3);
        if (selected.containsKey(buildingId)) {
            buildingviewholder.selectIcon.setImageResource(R.drawable.icon_public_range_choose_p);
        } else {
            buildingviewholder.selectIcon.setImageResource(R.drawable.icon_public_range_choose_n);
        }
        buildingviewholder.nameText.setText(buildingName);
        buildingviewholder.container.setOnClickListener(new BuildingSelectListener(this, buildingId, buildingviewholder, buildingName, buildingType));
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Both newView and bindView pass the cursor's current position, and getView moves the
        // cursor to that same row before reading it.
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        getView(cursor.getPosition(), view, null);
    }
}
