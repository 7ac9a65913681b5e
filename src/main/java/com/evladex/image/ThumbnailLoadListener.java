package com.evladex.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.a.a.a.b_2;
import com.a.a.a.a.a_2;
import com.a.a.a.a.b;

/**
 * Applies the outcome of a remote load to the view; owner is not read.
 */
final class ThumbnailLoadListener extends a_2 {
    
    private ThumbnailManager owner;
    private boolean isCircle;
    
	private Bitmap defaultBitmap;
    
    ThumbnailLoadListener(ThumbnailManager owner, boolean isCircle, Bitmap defaultBitmap) {
        this.owner = owner;
        this.isCircle = isCircle;
        this.defaultBitmap = defaultBitmap;
    }
    
    /**
     * Shows the loaded bitmap, circle-cropped when requested; a null bitmap clears the view.
     */
    @Override
    public final void a(View view, String uri, 
    		Bitmap loadedImage, b_2 options, b failReason) {
    	ImageView imageView = (ImageView) view;
    	ThumbnailManager.applyBitmap(imageView, loadedImage, isCircle);
    }
    
    /**
     * Shows the fallback bitmap given at construction.
     */
    @Override
    public final void a(View view, String uri, Drawable failDrawable) {
    	ImageView imageView = (ImageView) view;
    	ThumbnailManager.applyBitmap(imageView, defaultBitmap, isCircle);
    }
}
