/*
 * Click listener for a StringListAdapter row that passes the row's string to the adapter's
 * ItemSelectListener.
 */
package com.evladex.adapters;

import android.text.TextUtils;
import android.view.View;

final class StringItemClickListener implements android.view.View.OnClickListener {
    private StringListAdapter adapter;
    private String value;

    StringItemClickListener(StringListAdapter stringlistadapter, String s) {
        adapter = stringlistadapter;
        value = s;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing with no listener or a null or empty string, which is what the invisible
        // empty rows hold.
        if (adapter.listener != null && !TextUtils.isEmpty(value)) {
            adapter.listener.onSelect(value);
        }
    }
}
