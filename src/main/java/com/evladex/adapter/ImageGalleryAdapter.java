/*
 * Feeds a Gallery one image per URL: getView reuses the ImageView it is handed or builds a
 * centre-cropped one as tall as the gallery, then asks ThumbnailManager to load the URL at that
 * position into it.
 */
package com.evladex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evladex.image.ThumbnailManager;

import java.util.ArrayList;

/**
 * Gallery adapter showing one image per URL, loaded through ThumbnailManager.
 */
public class ImageGalleryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setImageUrls supplies a list.
     */
    private ArrayList imageUrls = new ArrayList();

    public ImageGalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list; call notifyDataSetChanged afterwards.
     */
    public final void setImageUrls(ArrayList imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns ImageViews, so any recycled view
        // is one.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.MATCH_PARENT));
        }
        // Runs on every bind, recycled views included, so a reused view is pointed at its new
        // position's URL; every list item must be a String.
        ThumbnailManager.getInstance().displayImage(context, imageView, (String) imageUrls.get(position), null, false);
        return imageView;
    }
}
