/*
 * Backs a grid of bitmaps, one cell per bitmap, each captioned by its matching string formatted
 * into the process_text resource. Taps on an image go through ImageClickForwarder to the
 * ImageClickListener held here, identified by cell position.
 */
package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


public final class CaptionedImageGridAdapter extends BaseAdapter {
    /**
     * Read at the same index as bitmaps, so it must be at least as long; getCount looks only at
     * bitmaps.
     */
    private String[] captions;
    private Context context;
    /**
     * May be null; ImageClickForwarder checks it before calling.
     */
    ImageClickListener listener;

    private LayoutInflater inflater;
    private Bitmap[] bitmaps;

    public CaptionedImageGridAdapter(Context context, Bitmap[] bitmaps,
	    String[] captions, ImageClickListener listener) {
	this.context = context;
	this.bitmaps = bitmaps;
	this.captions = captions;
	this.listener = listener;
	inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
	return this.bitmaps.length;
    }

    @Override
    public final Object getItem(int position) {
	return bitmaps[position];
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	// A new layout is inflated on every call and convertView is ignored, so no cell view is
	// reused.
	convertView = inflater.inflate(R.layout.grid_image_item, null);

	TextView textView = (TextView) convertView
		.findViewById(R.id.photo_text);
	ImageView imageView = (ImageView) convertView
		.findViewById(R.id.photo_img);
	textView.setText(context.getString(R.string.process_text,
		captions[position]));
	imageView.setImageBitmap(bitmaps[position]);
	imageView.setOnClickListener(new ImageClickForwarder(this, position));
	return convertView;
    }
}
