/*
 * Shows an array of strings in adapter_career_item rows and reports a tapped row's string to an
 * ItemSelectListener. Empty entries keep their slot but are hidden, and each bind attaches a new
 * StringItemClickListener carrying the row's string.
 */
package com.evladex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.evladex.R;

public final class StringListAdapter extends BaseAdapter {
    ItemSelectListener listener;
    private String items[];
    private Context context;
    private LayoutInflater inflater;

    public StringListAdapter(Context context1, String as[], ItemSelectListener itemselectlistener) {
        items = as;
        context = context1;
        listener = itemselectlistener;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the string itself, which may be null or empty.
        return items[i];
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        StringViewHolder stringviewholder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_career_item, null);
            stringviewholder = new StringViewHolder(this);
            stringviewholder.label = (TextView)view.findViewById(R.id.career_item_tv);
            view.setTag(stringviewholder);
        } else {
            stringviewholder = (StringViewHolder)view.getTag();
        }
        String s = items[i];
        // INVISIBLE rather than GONE keeps the row's space, and visibility is set in both branches
        // because a recycled view may arrive hidden.
        if (TextUtils.isEmpty(s)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        stringviewholder.label.setText(s);
        // A fresh listener per bind makes a recycled row report its current string, not the one it
        // was built for.
        view.setOnClickListener(new StringItemClickListener(this, s));
        return view;
    }

}
