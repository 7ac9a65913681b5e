package com.evladex.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.a.a.b_2;
import com.evladex.gui.widgets.ZoomableImageView;

/**
 * Puts the loaded bitmap on the pager view. The view must be a ZoomableImageView.
 */
final class PagerImageLoadListener extends com.a.a.a.a.a_2 {

	PagerImageLoadListener(ImagePagerAdapter adapter) {
	}

	@Override
	public void a(View view, String imageUri, Bitmap loadedImage,
			b_2 displayOptions, com.a.a.a.a.b failReason) {
		((ZoomableImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void a(View view, String imageUri, Drawable option) {
	}
}
