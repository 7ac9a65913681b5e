/*
 * Receives results of remote image loads for the image pager: a finished bitmap is put into the
 * page's zoomable view.
 */
package com.evladex.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evladex.gui.widgets.ZoomableImageView;

final class PagerImageLoadListener extends com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack {

	PagerImageLoadListener(ImagePagerAdapter adapter) {
	}

	@Override
	public void onLoadCompleted(View view, String imageUri, Bitmap loadedImage,
			BitmapDisplayConfig displayOptions, com.lidroid.xutils.bitmap.callback.BitmapLoadFrom failReason) {
		((ZoomableImageView) view).setImageBitmap(loadedImage);
	}

	/**
	 * A failed load changes nothing, so the page keeps whatever it showed before.
	 */
	@Override
	public void onLoadFailed(View view, String imageUri, Drawable option) {
	}
}
