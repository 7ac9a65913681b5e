/*
 * Feeds one page's emojis into a grid, with one extra delete cell after them. Positions 0 to
 * length-1 map to emojis and the last position to the delete cell, and getItemViewType marks them
 * 1 and 0 so the click listener and recycled views can tell them apart.
 */
package com.evladex.emotions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evladex.emotions.emoji.Emojicon;
import com.evladex.gui.activities.MapActivity;
import com.evladex.R;

/**
 * Emoji页面Adapter
 */
public final class EmojiPageAdapter extends BaseAdapter {

    private MapActivity context;
    private Emojicon[] emojis;
    private ImageView deleteView;
    private boolean deleteEnabled = false;

    public EmojiPageAdapter(MapActivity context, Emojicon[] emojis) {
        super();
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public final int getCount() {
        // The extra slot is the delete cell, so an empty page still shows one cell.
        return emojis.length + 1;
    }

    @Override
    public final Object getItem(int position) {
        // For the delete position this returns the most recently inflated delete view, which is
        // null until getView has built it.
        return position == getCount() - 1 ? deleteView : emojis[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == getCount() - 1 ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            final EmojiViewHolder holder = new EmojiViewHolder();
            // Separate view types mean a recycled view is always of the matching kind, so the
            // branch taken here matches the holder later read from the tag.
            if (position == getCount() - 1) {
                View deleteView = View.inflate(context, R.layout.emotion_back_space, null);
                this.deleteView = (ImageView) deleteView;
                deleteView.setTag(holder);
                convertView = deleteView;
            } else {
                final View textView = View.inflate(context, R.layout.emotion_textview, null);
                holder.text = (EmojiconTextView) textView;
                holder.text.setUseSystemDefault(false);
                textView.setTag(holder);
                convertView = textView;
            }
        }
        final EmojiViewHolder holder = (EmojiViewHolder) convertView.getTag();
        // The delete cell's holder has no text view, so only emoji cells are filled.
        if(position != getCount() - 1) {
            Emojicon emojicon = (Emojicon) getItem(position);
            holder.text.setText(emojicon.getValue());
        } 
        return convertView;
    }
     

}
