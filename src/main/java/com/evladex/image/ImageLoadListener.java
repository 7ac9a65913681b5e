/*
 * Finishes one xUtils load started by ThumbnailManager.displayImageWithOptions. A loaded bitmap is
 * shown in the view; on failure the caller's default bitmap is shown instead. Both go through
 * ThumbnailManager.applyBitmap, where isCircle decides whether the bitmap is cut to a circle.
 */
package com.evladex.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

final class ImageLoadListener extends BitmapLoadCallBack {
    
    private ThumbnailManager owner;
    private boolean isCircle;

	private Bitmap defaultBitmap;
    
    ImageLoadListener(ThumbnailManager owner, boolean isCircle, Bitmap defaultBitmap) {
        this.owner = owner;
        this.isCircle = isCircle;
        this.defaultBitmap = defaultBitmap;
    }
    
    @Override
    public final void onLoadCompleted(View view, String uri, 
    		Bitmap loadedImage, BitmapDisplayConfig options, BitmapLoadFrom failReason) {
    	// The cast assumes the view given to display was an ImageView.
    	ImageView imageView = (ImageView) view;
    	ThumbnailManager.applyBitmap(imageView, loadedImage, isCircle);
    }
    
    @Override
    public final void onLoadFailed(View view, String uri, Drawable failDrawable) {
    	ImageView imageView = (ImageView) view;
    	ThumbnailManager.applyBitmap(imageView, defaultBitmap, isCircle);
    }
}
