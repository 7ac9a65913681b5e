/*
 * Fills each cell of a topic card's picture grid. The base class supplies the cell view,
 * bindViewHolder finds its ImageView, and bindDataAndView loads one picture URL into it through
 * the feed adapter's shared image loader.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;

final class ImageGridBinder extends PictureAdapter {

	private TopicFeedAdapter adapter;

	ImageGridBinder(TopicFeedAdapter adapter, Context context,
			NumberLimitedGridGroupView pictureGrid) {
		super(context, pictureGrid);
		this.adapter = adapter;
	}

	@Override
	protected void bindDataAndView(ItemViewHolder holder, Object obj) {
		// The casts rely on holders coming from bindViewHolder below and on each grid item being a
		// URL string.
		ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
		String imgUrl = (String) obj;
		// The feed adapter's gray placeholder bitmap shows until the picture arrives.
		this.adapter.imageLoader.displayImageWithOptions(adapter.context, imageViewHolder.imageView, imgUrl, this.adapter.placeholder,
				false, this.adapter.imageLoader.getDisplayOptions(
						adapter.context, 200, 350));
	}

	@Override
	protected ItemViewHolder bindViewHolder(View baseView) {
		ImageViewHolder holder = new ImageViewHolder(this.adapter);
		holder.imageView = ((ImageView) baseView
				.findViewById(R.id.image_grid_view));
		return holder;
	}

}
