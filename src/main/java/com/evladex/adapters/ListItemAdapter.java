/*
 * Shows Reminder rows in a list using two layouts, chosen by the item's count: a count of 1 gets
 * the plain layout and any other count gets the extended layout with a badge. getItemViewType and
 * getViewTypeCount report the same split, so the list only hands back a recycled view of the
 * matching layout. Each view keeps its holder in its tag.
 */
package com.evladex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.model2.Reminder;

import java.util.List;

public final class ListItemAdapter extends ArrayAdapter {

    /**
     * getCount checks for a null list and reports 0 rows in that case.
     */
    private List items = null;
    private Context context;

    public ListItemAdapter(Context context, List items) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Reminder item = (Reminder) items.get(position);
        View view = null;
        ListItemHolder holder = null;
        if (convertView == null) {
            holder = new ListItemHolder();
            // This choice must stay in step with getItemViewType, where a count of 1 also maps to
            // type 0.
            if (item.getCount() == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_ext, null);
                // Only the extended layout has a badge, so badgeView stays null in the holder of a
                // count-1 row.
                holder.badgeView = (TextView) view.findViewById(R.id.badge);
            }
            
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder) convertView.getTag();
        }
        
        // Badge visibility changes only for a count of 0. The badge is shown when priority equals
        // level and hidden otherwise.
        if (item.getCount() == 0) {
            if (item.getPriority() == item.getLevel()) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }
        
        holder.titleView.setText(item.getCode());
        // An empty or null description hides the subtitle line instead of leaving a blank gap.
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getDescription());
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        
        return view;
    }

    @Override
    public final int getItemViewType(int pos) {
        Reminder entry = (Reminder) items.get(pos);
    	return entry.getCount() == 1 ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }
}
