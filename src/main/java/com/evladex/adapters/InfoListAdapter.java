/*
 * Lists Story items in search_item rows, with the display name as the title and link, cover and
 * thumbnail joined by spaces as the detail line. Rows are reused through an InfoViewHolder kept as
 * the view's tag. Each clear and add invalidates the whole list at once, so adding many items in a
 * row triggers one invalidation per item.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.entity.item.Story;

import java.util.ArrayList;
import java.util.List;
import com.evladex.R;

public final class InfoListAdapter extends BaseAdapter {
    private List items;
    private Context context;

    public InfoListAdapter(Context context1) {
        items = new ArrayList();
        context = context1;
    }

    public final void clear() {
        items.clear();
        // Invalidation, not a plain change notice, so the list treats its old data as gone and
        // rebuilds.
        notifyDataSetInvalidated();
    }

    public final void add(Story info) {
        items.add(info);
        notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        InfoViewHolder infoviewholder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            // The byte argument only selects the package-visible constructor.
            infoviewholder = new InfoViewHolder(this, (byte) 0);
            infoviewholder.titleText = (TextView)view.findViewById(R.id.search_item_tv_name);
            infoviewholder.detailText = (TextView)view.findViewById(R.id.search_item_tv_city);
            view.setTag(infoviewholder);
        } else {
            infoviewholder = (InfoViewHolder)view.getTag();
        }
        Story info = (Story)items.get(i);
        infoviewholder.titleText.setText(info.getDisplayName());
        // Example: link "a", cover "b", thumbnail "c" gives "a b c"; a null value is appended as
        // the text "null".
        infoviewholder.detailText.setText((new StringBuilder()).append(info.getLink()).append(" ").append(info.getCover()).append(" ").append(info.getThumbnail()).toString());
        return view;
    }

}
