/*
 * Opens the adapter's full-screen image viewer when a cell of a topic's picture grid is tapped,
 * using the picture list cached earlier for that topic.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.gui.widgets.ItemClickListener;

import java.util.ArrayList;

final class GridItemClickListener implements ItemClickListener {
	private TopicFeedAdapter adapter;
	private ArrayList items;

	GridItemClickListener(TopicFeedAdapter adapter, ArrayList items) {
		this.adapter = adapter;
		this.items = items;
	}

	@Override
	public void onItemClick(View view, int position) {
		// The tapped cell index picks the starting picture within items, which is the same list
		// the grid was built from.
		this.adapter.imageLoader.showImage(this.adapter.fragmentManager,
				position, this.items, null);
	}
}
