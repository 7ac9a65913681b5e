/*
 * Lists Story items by display name, reusing a TitleImageHolder per row. Two identifiers fixed at
 * construction drive the look. The row whose identifier equals highlightId gets the owner_name
 * text color, and the row equal to checkedId shows its check icon. setItems swaps the whole list
 * and notifies the view to redraw.
 */
package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.entity.item.Story;

import java.util.List;

public final class ItemSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Entries are cast to Story in getView and equals is called on their identifier, so each entry
     * must be a Story with a non-null identifier.
     */
    private List items;
    private final String checkedId;
    private final String highlightId;

    public ItemSelectAdapter(Context context, List items,
	    String checkedIdentifier, String highLightIdentifier) {
	this.context = context;
	this.items = items;
	this.checkedId = checkedIdentifier;
	this.highlightId = highLightIdentifier;
    }

    public final void setItems(List items) {
	this.items = items;
	notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
	return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
	return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	TitleImageHolder viewHolder;

	if (convertView == null) {
	    viewHolder = new TitleImageHolder();
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.item_select, null);

	    viewHolder.titleView = (TextView) convertView
		    .findViewById(R.id.item_select_title);
	    viewHolder.iconView = (ImageView) convertView
		    .findViewById(R.id.item_select_image);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (TitleImageHolder) convertView.getTag();
	}

	// Highlight needs both a non-null display name and a matching identifier. Every other row is
	// set to black, which also resets a recycled row's color.
	if (((Story) this.items.get(position)).getDisplayName() != null
		&& ((Story) this.items.get(position)).getIdentifier().equals(
			highlightId)) {
	    viewHolder.titleView.setTextColor(context.getResources().getColor(
		    R.color.owner_name));
	} else {
	    viewHolder.titleView.setTextColor(context.getResources().getColor(
		    R.color.black));
	}

	if (((Story) this.items.get(position)).getIdentifier().equals(
		checkedId)) {
	    // Visibility is set on every bind, so a recycled row never keeps a stale check mark.
	    viewHolder.iconView.setVisibility(View.VISIBLE);
	} else {
	    viewHolder.iconView.setVisibility(View.GONE);
	}
	viewHolder.titleView
		.setText(((Story) this.items.get(position)).getDisplayName());
	return convertView;
    }
}
