package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.building.BuildingUtils;
import com.evladex.image.ThumbnailManager;

/**
 * Rows of the buildings the user has moved into, for picking one whose notification settings to
 * edit. Each row view carries the building id and its settings bitmask as tags, which
 * BuildingItemClickListener reads.
 */
public final class BuildingNotificationsAdapter extends android.support.v4.widget.CursorAdapter {

    /**
     * bindView reads by index: 1 id, 2 name, 3 settings, 4 background, 5 type.
     */
    public static final String[] PROJECTION = {
        "_id", "building_id", "building_name", "user_settings", "building_background_uri", "building_type"
    };
    private final LayoutInflater inflater;
    private final ThumbnailManager imageLoader;

    public BuildingNotificationsAdapter(Context context, ThumbnailManager imageLoader, Cursor cursor) {
        super(context, cursor, false);
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_building_settings, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String buildingId = cursor.getString(1);
        String backgroundUri = cursor.getString(4);
        ((TextView) view.findViewById(R.id.building_name)).setText(cursor.getString(2));
        ImageView icon = (ImageView) view.findViewById(R.id.building_icon);
        // The type-based bitmap is set first, so a recycled row drops the previous building's image.
        icon.setImageBitmap(BuildingUtils.getBackgroundBitmap(context, cursor.getString(5)));
        if (!TextUtils.isEmpty(backgroundUri)) {
            imageLoader.displayImage(context, icon, backgroundUri, null, false);
        }
        view.setTag(R.id.Big_junk_tag_key, buildingId);
        view.setTag(R.id.user_building_settings_tag_key, Integer.valueOf(cursor.getInt(3)));
    }
}
