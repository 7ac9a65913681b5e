/*
 * Shows a grid of photo paths plus one trailing cell after them. Photo cells load their image and
 * show a remove icon, which gets a PositionClickListener for that position. The trailing cell's
 * photo gets an ExpandClickListener. Both listeners are given this adapter, whose listener field
 * is package-visible.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.image.ThumbnailManager;

import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {

    private List items;
    private Context context;
    private LayoutInflater inflater;
    private int viewType;
    private ThumbnailManager imageLoader;
    private final int hiddenPosition;
    PageActionListener listener;

    public PhotoGridAdapter(Context context, ThumbnailManager imageLoader, List items, int hiddenPosition, PageActionListener listener) {
        this.context = context;
        this.items = items;
        this.hiddenPosition = hiddenPosition;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // One extra cell follows the photos, so an empty list still shows one cell.
        return items.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // The trailing cell has no item and returns null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // The trailing cell is type 0 and every photo cell is type 1.
        if (position == items.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The passed view is never reused, because each call inflates a fresh layout.
        viewType = getItemViewType(position);
        if (viewType == 0) {
            view = inflater.inflate(R.layout.gridphoto_item, null);
            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            photo.setOnClickListener(new ExpandClickListener(this));
            
            // hiddenPosition hides the trailing cell only when it equals items.size(). For 3
            // photos, a value of 3 hides it, and any other value leaves it shown.
            if (position == hiddenPosition) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.gridphoto_item, null);
            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            // Each item must be a String path, since it is cast here.
            imageLoader.getImageLoader(context).display(photo, (String) items.get(position));
            ImageView removeImage = (ImageView) view.findViewById(R.id.removeicon);
            removeImage.setVisibility(View.VISIBLE);
            removeImage.setOnClickListener(new PositionClickListener(this, position));
        }
        return view;
    }
}
