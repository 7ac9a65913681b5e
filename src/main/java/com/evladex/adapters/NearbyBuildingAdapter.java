/*
 * Lists Story entries as nearby buildings. Each row shows a category icon, the alias as its name
 * and a distance parsed from the thumbnail string and then formatted. Rows are recycled through a
 * NearbyBuildingHolder stored in the view's tag. A distance that fails to parse is logged through
 * the injected Logger rather than thrown.
 */
package com.evladex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.entity.item.Story;
import com.evladex.log.Logger;
import com.evladex.util2.AppUtils;

import java.util.List;

public final class NearbyBuildingAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;
    private Logger logger;

    public NearbyBuildingAdapter(Context context, Logger logger, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.logger = logger;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NearbyBuildingHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nearby_building_list_item, null);
            holder = new NearbyBuildingHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_topic_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_building_name);
            holder.distanceView = (TextView) convertView.findViewById(R.id.textview_building_distance);
            convertView.setTag(holder);
        } else {
            holder = (NearbyBuildingHolder) convertView.getTag();
        }

        // The holder comes either from a fresh inflate or from the recycled view's tag. A view
        // without a holder is returned unbound.
        if (holder != null) {
            Story story = (Story) items.get(position);
            // Three category codes each pick an icon. Any other non-empty code keeps the icon
            // visible and sets no image.
            if (!TextUtils.isEmpty(story.getCategory())) {
                holder.iconView.setVisibility(View.VISIBLE);
                if (story.getCategory().equals("O001")) {
                    holder.iconView.setImageResource(R.drawable.bg_topic_movie);
                } else if (story.getCategory().equals("C001")) {
                    holder.iconView.setImageResource(R.drawable.bg_topic_making);
                } else if (story.getCategory().equals("S001")) {
                    holder.iconView.setImageResource(R.drawable.bg_topic_new);
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so names line up with rows
                // that do have an icon.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(story.getAlias());
            try {
                // The thumbnail string must parse as a float. A null value or an unparseable one
                // throws. The error is logged, and the distance text is cleared.
                String distance = AppUtils.formatDistance(Float.parseFloat(story.getThumbnail()));
                holder.distanceView.setText(distance);
            } catch (Exception e) {
                holder.distanceView.setText("");
                logger.error("NearbyBuildingAdapter", "errno");
            }
        }
        return convertView;
    }
}
