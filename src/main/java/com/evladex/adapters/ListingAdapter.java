/*
 * Lists Place entries, showing each one's region as its name beside a round avatar. The
 * constructor builds one circular background drawable, and every row gets that same drawable. Rows
 * are recycled through a holder kept in the view's tag.
 */
package com.evladex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.building.BuildingUtils;
import com.evladex.entity.item.Place;
import com.evladex.image.BitmapUtils;

import java.util.List;

public final class ListingAdapter extends BaseAdapter {

    private List items;
    private Context context;
    private LayoutInflater inflater;
    private Drawable background;

    public ListingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);

        // The bitmap is decoded and cropped once here, so each bind only assigns the shared
        // drawable.
        Bitmap bitmap = BitmapUtils.toCircle(BuildingUtils.getBackgroundBitmap(this.context, "A001"));
        background = new BitmapDrawable(bitmap);
    }
    
    /**
     * The stored item is cast here, so the list must hold Place objects. getItem returns the same
     * entry.
     */
    public Place getEntry(int position) {
        Place or = (Place) items.get(position);
        return or;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listing_item, null);
            holder = new ItemViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        Place ft = (Place) items.get(position);
        // The region is the text shown as the row's name.
        holder.nameText.setText(ft.getRegion());
        holder.avatar.setBackgroundDrawable(background);

        return convertView;
    }
}
