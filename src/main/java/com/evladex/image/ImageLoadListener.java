package com.evladex.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.a.a.a.b_2;
import com.a.a.a.a.a_2;
import com.a.a.a.a.b;

/**
 * Same behaviour as ThumbnailLoadListener; ThumbnailManager always creates it with isCircle false.
 */
final class ImageLoadListener extends a_2 {
    
    private ThumbnailManager owner;
    private boolean isCircle;

	private Bitmap defaultBitmap;
    
    ImageLoadListener(ThumbnailManager owner, boolean isCircle, Bitmap defaultBitmap) {
        this.owner = owner;
        this.isCircle = isCircle;
        this.defaultBitmap = defaultBitmap;
    }
    
    /**
     * Shows the loaded bitmap; a null bitmap clears the view.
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
