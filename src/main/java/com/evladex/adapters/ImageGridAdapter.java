/*
 * Grid adapter for a growing list of ImageWallItem objects, shown three per row. addItems appends
 * only items not already present and refreshes the grid when something was added. getView gives
 * each image a square cell and loads its url through ThumbnailManager's image loader.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evladex.image.ThumbnailManager;
import com.evladex.entity.item.ImageWallItem;

import java.util.ArrayList;
import java.util.List;
import com.evladex.R;

public final class ImageGridAdapter extends BaseAdapter
{

    public ImageGridAdapter(Context context, ThumbnailManager imageLoader, int i)
    {
        this.context = context;
        this.imageLoader = imageLoader;
        // Both sizes are computed once for three columns. itemWidth sizes the cell, and itemHeight
        // is passed as the load size for both dimensions.
        itemWidth = android.support.v4.a.AppHelpers.gridItemWidth(this.context, 3);
        itemHeight = android.support.v4.a.AppHelpers.gridImageSize(this.context, 3);
    }

    public final List getItems()
    {
        return items;
    }

    public final void addItems(List list)
    {
    	// A null or empty list changes nothing and triggers no refresh.
    	if(list != null && list.size() > 0)
        {
            boolean hasUpdate = false;
            int index = 0;
            for(; index < list.size(); index++)
            {
                // contains compares with equals, so items already in the grid are skipped. A
                // repeat within the incoming list is also skipped, because its first copy was
                // added earlier in the same loop.
                if(!items.contains(list.get(index)))
                {
                	items.add(list.get(index));
                	hasUpdate = true;
                }
            }

            // The grid is refreshed only when at least one item was added.
            if(hasUpdate)
            	notifyDataSetChanged();
        }
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        // Every position reports id 0.
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	GridItemHolder holder;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.view_photo_wall, null);
            holder = new GridItemHolder(this);
            holder.image = (ImageView)view.findViewById(R.id.photo_wall_iv);
            // Width is used for both sides, so each cell is square.
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(itemWidth, itemWidth);
            holder.image.setLayoutParams(layoutparams);
            view.setTag(holder);
        } else
        {
            holder = (GridItemHolder)view.getTag();
        }
        // Every element must be an ImageWallItem, or this cast throws.
        imageLoader.getImageLoader(context).display(holder.image, ((ImageWallItem)items.get(i)).getUrl(), imageLoader.getDisplayOptions(context, itemHeight, itemHeight));
        return view;
    }

    private final Context context;
    /**
     * Starts empty. getItems returns this same list, so changes made through it skip the refresh
     * that addItems performs.
     */
    private List items = new ArrayList();
    private final ThumbnailManager imageLoader;
    private int itemWidth;
    private int itemHeight;
}
