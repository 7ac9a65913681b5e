/*
 * Saves each edit of a tag row's text into the adapter and grows the list when the last row is
 * edited.
 */
package com.evladex.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class TagTextWatcher implements TextWatcher {

	private int position;
	private TagEditAdapter adapter;
	private EditText editText;

	TagTextWatcher(TagEditAdapter adapter, int position, EditText editText) {
		this.adapter = adapter;
		this.position = position;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int srart, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the last row adds a row, and only up to position 13, so typing can grow the list to
		// at most 15 rows; the new tag is the next row's 1-based number, e.g. "4" after editing
		// position 2.
		if ((this.position == (this.adapter.getCount() - 1)) && (this.position <= 13)) {
			this.adapter.addTag(String.valueOf(this.position + 2));
		}
		this.adapter.tagItems.put(this.position,
				new TagItem(this.editText.getText().toString()));
	}
}
