/*
 * Opens the image viewer at the tapped grid cell, reaching the feed adapter through the callback
 * that built the grid from freshly loaded pictures.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.gui.widgets.ItemClickListener;

import java.util.ArrayList;

final class ImageItemClickListener implements ItemClickListener {
	private ImageLoadCallback callback;
	private ArrayList items;

	ImageItemClickListener(ImageLoadCallback callback, ArrayList imgList) {
		this.callback = callback;
		this.items = imgList;
	}

	@Override
	public void onItemClick(View view, int position) {
		// items is the list that callback received, so positions match the grid cells.
		this.callback.adapter.imageLoader.showImage(
				this.callback.adapter.fragmentManager, position, this.items,
				null);
	}
}
