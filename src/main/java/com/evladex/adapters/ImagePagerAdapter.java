/*
 * Supplies pages for a swipeable image viewer, one zoomable view per picture. Pictures come from a
 * list of URL strings or, when that is null or empty, from image items carrying URLs.
 * instantiateItem picks a loader by the form of the URL, attaches the view to the pager and
 * records it in pageViews; destroyItem detaches and forgets it. When a page's view calls its done
 * listener, PagerBackListener pops the fragment stack.
 */
package com.evladex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.entity.item.ImageWallItem;
import com.evladex.gui.widgets.ZoomableImageView;
import com.evladex.image.BitmapUtils;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.Logger;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {

	private final Context context;
	private List imageItems;
	private List urls;
	private final Logger logger;
	private LayoutInflater inflater;
	/**
	 * Page views keyed by page index; an entry lives from instantiateItem until destroyItem.
	 */
	private SparseArray pageViews;
	private ThumbnailManager imageLoader;

	public ImagePagerAdapter(Logger logger, Context context, ThumbnailManager imageLoader, 
			List imageItems, List urls) {
		this.context = context;
		this.imageItems = imageItems;
		this.urls = urls;
		this.logger = logger;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.pageViews = new SparseArray();
	}

	@Override
	public int getCount() {
		// A non-null urls list decides the count even when it is empty; imageItems is counted only
		// when urls is null.
		if (this.urls != null) {
			return this.urls.size();
		}
		return this.imageItems != null ? this.imageItems.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pageIndex) {
		// A view still held for this index is reused instead of inflating another.
		ZoomableImageView itemView = (ZoomableImageView) this.pageViews.get(pageIndex);
		if (itemView == null) {
			itemView = (ZoomableImageView) this.inflater.inflate(R.layout.view_image_pager_item, null, true);
		}
		String imageUrl = null;
		if ((this.urls != null) && (this.urls.size() > 0)) {
			imageUrl = (String) this.urls.get(pageIndex);
		} else if ((this.imageItems != null) && (this.imageItems.size() > 0)) {
			imageUrl = ((ImageWallItem) this.imageItems.get(pageIndex)).getUrl();
		}

		// GIFs are drawn in a software layer and loaded by the view itself.
		if (imageUrl.endsWith(".gif")) {
			itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			itemView.loadImageAsync(imageUrl);
		} else if (imageUrl.startsWith("background_")) {
			// Names such as background_x load from the asset folder background/, then from
			// defaultbackground/ if missing; a miss in both leaves the view without a bitmap.
			Bitmap bitmap = BitmapUtils.loadAssetBitmap(this.context, "background/" + imageUrl);
			if (bitmap == null) {
				bitmap = BitmapUtils.loadAssetBitmap(this.context, "defaultbackground/" + imageUrl);
			}
			if (bitmap != null)  {
				itemView.setImageBitmap(bitmap);
			}
		} else if (imageUrl.contains("com.evladex")) {
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(imageUrl);
			if (bitmap != null) {
				itemView.setImageBitmap(bitmap);
			}
		} else if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
			Bitmap bitmap = BitmapUtils.loadAssetBitmap(this.context, "head/" + imageUrl);
			if (bitmap != null) {
				itemView.setImageBitmap(bitmap);
			}
		} else {
			// Remote images go through the shared xUtils bitmap loader, and PagerImageLoadListener
			// puts the result into the view.
			this.imageLoader.getImageLoader(this.context).display(itemView, imageUrl, new PagerImageLoadListener(this));
		}

		itemView.setLoadListener(new PagerBackListener(this));
		this.pageViews.append(pageIndex, itemView);
		// The view is added at index 0; isViewFromObject matches pages by identity because this
		// same view is returned as the page key.
		container.addView(itemView, 0);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int pageIndex, Object obj) {
		// Looks the view up by index rather than using obj, then drops it so pageViews holds only
		// attached pages.
		View view = (View) this.pageViews.get(pageIndex);
		if (view != null) {
			container.removeView(view);
			this.pageViews.remove(pageIndex);
		}
		this.logger.debugFormat("ViewImagePagerAdapter", "mViews.size: %d", new Object[] { Integer.valueOf(this.pageViews.size()) });
	}


	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every
		// page.
		return -2;
	}
}
