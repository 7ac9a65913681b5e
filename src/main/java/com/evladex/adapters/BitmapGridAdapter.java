/*
 * Shows an array of bitmaps as fixed-size square grid cells, building a new ImageView only when no
 * cell is offered for reuse and otherwise just swapping in the bitmap for the position.
 */
package com.evladex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Holds the caller's array directly, so changing an element shows up after the next redraw.
 */
public final class BitmapGridAdapter extends BaseAdapter {
    private final Context context;
    private final Bitmap[] bitmaps;

    public BitmapGridAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public final int getCount() {
        // The cell count follows the array length, so a null element still takes a cell and shows
        // no image.
        return bitmaps.length;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself rather than the bitmap, so callers needing the image must
        // index the array they passed in.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ImageView imageView;
        // Only new cells get the AppHelpers.dpToPx-derived size (50F for both sides) and CENTER_CROP. Recycled
        // cells keep those settings and just swap the bitmap.
        if (view == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(android.support.v4.a.AppHelpers.dpToPx(context, 50F),
                    android.support.v4.a.AppHelpers.dpToPx(context, 50F)));
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) view;
        }
        imageView.setImageBitmap(bitmaps[i]);
        return imageView;
    }
}
