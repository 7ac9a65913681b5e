/*
 * Backs a list of numbered, editable tag rows. tags holds one entry per row and sets the row
 * count, while tagItems maps row position to the text typed there; listeners created in getView
 * write back into these fields. Typing in the last row appends a new row, removing a row shifts
 * later texts down one position, and joinTags turns the texts into one comma-separated string.
 */
package com.evladex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TagEditAdapter extends BaseAdapter {
	private List tags;
	private Context context;

	/**
	 * Row whose text box requests focus on the next render; -1 means none. Set by
	 * TagFocusListener.
	 */
	int selectedIndex = -1;
	/**
	 * Maps row position (Integer) to TagItem; keys must match positions in tags for texts to land
	 * in the right rows.
	 */
	HashMap tagItems;

	public TagEditAdapter(Context context) {
		this.context = context;
		this.tagItems = new HashMap();
		this.tags = new ArrayList();
	}

	public String joinTags() {

		String text = "";
		if ((this.tagItems != null) && (tagItems.size() > 0)) {
			StringBuffer sb = new StringBuffer();
			Iterator iterator = this.tagItems.keySet().iterator();
			while (true) {
				if (iterator.hasNext()) {
					Object key = iterator.next();
					String tagText = ((TagItem) this.tagItems.get(key)).text;
					// Rows left empty are skipped, so no empty field appears between commas.
					if (TextUtils.isEmpty(tagText)) {
						continue;
					}
					sb.append(tagText).append(",");
					continue;
				} else {
					if (!TextUtils.isEmpty(sb)) {
						// Drops the trailing comma; e.g. texts a, empty and b give "a,b", in the
						// map's key iteration order.
						return sb.toString().substring(0, sb.length() - 1);
					} else {
						return "";
					}
				}
			}
		}
		return text;
	}
	
	public void removeTag(int position) {
		this.tags.remove(position);
		this.tagItems.remove(Integer.valueOf(position));
		// Keys above the removed position move down one to stay aligned with tags; e.g. removing 1
		// from keys 0, 1, 2 leaves keys 0 and 1, with the old 2 now at 1.
		HashMap shifted = new HashMap();
		Iterator iterator = this.tagItems.keySet().iterator();
		while (iterator.hasNext()) {
			Integer key = (Integer) iterator.next();
			int newKey = key.intValue() > position ? key.intValue() - 1 : key.intValue();
			shifted.put(Integer.valueOf(newKey), this.tagItems.get(key));
		}
		this.tagItems.clear();
		this.tagItems.putAll(shifted);
		notifyDataSetChanged();
	}

	public void addTag(String value) {
		this.tags.add(value);
		notifyDataSetChanged();
	}

	public void setTags(String tagText) {
		if (!TextUtils.isEmpty(tagText)) {
			// Only tagItems is filled, at keys 0, 1, 2 and so on in split order; a null or empty
			// string changes nothing.
			List tagsList = AppHelpers.splitToList(tagText, ",");
			for (int i = 0; i < tagsList.size(); i++) {
				TagItem tag = new TagItem((String) tagsList.get(i));
				this.tagItems.put(i, tag);
			}
			return;
		}
	}

	@Override
	public int getCount() {
		return this.tags.size();
	}

	@Override
	public Object getItem(int i) {
		return this.tags.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on each call rather than reusing view, so listeners are never
		// added twice to one EditText.
		view = LayoutInflater.from(this.context).inflate(
				R.layout.topic_tag_item, null);

		TextView tagIndex = (TextView) view.findViewById(R.id.topic_tag_index);
		tagIndex.setText(String.valueOf(position + 1));

		final EditText editText = (EditText) view.findViewById(R.id.topic_tag_text);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Restores focus to the row last focused, since notifyDataSetChanged rebuilds every row.
		if (this.selectedIndex == position) {
			editText.requestFocus();
		}
		editText.setOnFocusChangeListener(new TagFocusListener(this, position));
		// The watcher is attached before the saved text is restored below, so that setText call
		// also runs it.
		editText.addTextChangedListener(new TagTextWatcher(this, position, editText));
		
		if ((this.tagItems != null) && (this.tagItems.get(position) != null)) {
			editText.setText(((TagItem) tagItems.get(Integer.valueOf(position))).text);
			editText.setSelection(((TagItem) this.tagItems.get(Integer.valueOf(position))).text.length());
		}

		ImageView removeTag = (ImageView) view.findViewById(R.id.topic_tag_remove);
		// With one row left the remove icon is hidden, so that last row can't be removed through
		// it.
		if (getCount() == 1) {
			removeTag.setVisibility(View.INVISIBLE);
		} else {
			removeTag.setVisibility(View.VISIBLE);
		}
		removeTag.setOnClickListener(new TagRemoveListener(this, editText, position));
		return view;
	}
}
