/*
 * Lists Story entries, showing a category icon, the alias as name, a formatted distance and a vote
 * count. Entries only build up: each addItem appends one and calls notifyDataSetInvalidated. Rows
 * reuse a MovedInViewHolder kept in the view tag.
 */
package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.entity.item.Story;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class MovedInListAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public MovedInListAdapter(Context context) {
	this.items = new ArrayList();
	this.context = context;
    }

    public final void addItem(Story item) {
	this.items.add(item);
	// Invalidated rather than changed, so observers are told the whole data set is no longer valid
	// after every single add.
	notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
	return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
	return (Story) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
	// Every row reports id 0, so item ids cannot tell rows apart.
	return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	MovedInViewHolder viewHolder = null;
	if (convertView == null) {
	    convertView = LayoutInflater.from(this.context).inflate(
		    R.layout.new_moved_in_item, null);

	    viewHolder = new MovedInViewHolder();
	    viewHolder.icon = ((ImageView) convertView
		    .findViewById(R.id.moved_in_item_icon));
	    viewHolder.nameView = ((TextView) convertView
		    .findViewById(R.id.moved_in_item_name_label));
	    viewHolder.distanceView = ((TextView) convertView
		    .findViewById(R.id.moved_in_item_distance_label));
	    viewHolder.countView = ((TextView) convertView
		    .findViewById(R.id.moved_in_item_hot_label));
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (MovedInViewHolder) convertView.getTag();
	}

	if (viewHolder != null) {
	    Story item = (Story) this.items.get(position);
	    // An empty or null category hides the icon but keeps its space, because INVISIBLE is used
	    // rather than GONE.
	    if (TextUtils.isEmpty(item.getCategory())) {
		viewHolder.icon.setVisibility(View.INVISIBLE);
	    } else {
		// a recycled row may still have the icon hidden
		viewHolder.icon.setVisibility(View.VISIBLE);
		// Only these three category codes set an image. Any other non-empty code sets none, so the
		// icon keeps whatever image the recycled view last had.
		if (item.getCategory().equals("O001")) {
		    viewHolder.icon.setImageResource(R.drawable.icon_house);
		} else if (item.getCategory().equals("C001")) {
		    viewHolder.icon.setImageResource(R.drawable.icon_corp);
		} else if (item.getCategory().equals("S001")) {
		    viewHolder.icon.setImageResource(R.drawable.icon_square);
		}
	    }

	    String moved_name = item.getAlias();
	    int votes = item.getVotes();
	    // A count of zero or less hides the label; a count of 3, for example, shows "3".
	    if (votes > 0) {
		viewHolder.countView.setVisibility(View.VISIBLE);
		viewHolder.countView.setText(String.valueOf(votes));
	    } else {
		viewHolder.countView.setVisibility(View.GONE);
	    }

	    viewHolder.nameView.setText(moved_name);
	    try {
		// The distance is parsed from the thumbnail field; if it is not a number the distance text
		// is cleared.
		float distance = Float.parseFloat(item.getThumbnail());
		String text = AppUtils.formatDistance(distance);
		viewHolder.distanceView.setText(text);
	    } catch (Exception e) {
		viewHolder.distanceView.setText("");
	    }
	}

	return convertView;
    }
}
