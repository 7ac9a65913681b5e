/*
 * A vertical LinearLayout of title rows, one inflated range_setting_list_item_view per key. A map
 * from key to row lets rows be removed by key.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;

import java.util.HashMap;

public class PublicRangeContainerView extends LinearLayout {
	/**
	 * Tracks the same rows as the layout. removeAllItems and removeItem update both together.
	 */
	private HashMap<String, LinearLayout> viewsByKey;
	private LayoutInflater inflater;

	public PublicRangeContainerView(Context context) {
		this(context, null);
	}

	public PublicRangeContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PublicRangeContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewsByKey = new HashMap<String, LinearLayout>();
		inflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public final void removeAllItems() {
		this.removeAllViews();
		viewsByKey.clear();
	}

	public final void removeItem(String key) {
		if(viewsByKey.containsKey(key)) {
			this.removeView(viewsByKey.get(key));
			viewsByKey.remove(key);
		}
	}

	public final void addItem(String key, CharSequence name, ItemSelectListener listener) {
		// An empty or null name adds nothing and does not call the listener.
		if(!TextUtils.isEmpty(name)) {
			LinearLayout view = (LinearLayout)inflater.inflate(R.layout.range_setting_list_item_view, null);
			view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView titleView = (TextView)view.findViewById(R.id.range_item_title_view);
			ImageView iconView = (ImageView)view.findViewById(R.id.icon_view);
			titleView.setText(name);

			this.addView(view);
			// If the key is already present, its map entry is overwritten while the earlier row
			// stays in the layout, so removeItem then removes only the newest row for that key.
			viewsByKey.put(key, view);
			
			// The listener is called once, right after the row is added, with the row, its icon
			// view and its key. It is not attached to any click here.
			if(listener != null) {
				listener.onItemClick(view, iconView, key);
			}
		}
	}
}
