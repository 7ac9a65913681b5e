/*
 * Holds the single ImageView of a picture grid cell, set by ImageGridBinder.bindViewHolder.
 */
package com.evladex.adapters;

import android.widget.ImageView;

import com.evladex.gui.ItemViewHolder;

public final class ImageViewHolder extends ItemViewHolder {
	ImageView imageView;

	public ImageViewHolder(TopicFeedAdapter adapter) {
	}
}
