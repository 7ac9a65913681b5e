/*
 * Removes its tag row when the row's remove icon is clicked, first moving focus into that row's
 * text box before the adapter rebuilds the list.
 */
package com.evladex.adapters;

import android.view.View;
import android.widget.EditText;

final class TagRemoveListener implements View.OnClickListener {

	private EditText editText;
	private int position;
	private TagEditAdapter adapter;

	TagRemoveListener(TagEditAdapter adapter, EditText editText, int position) {
		this.adapter = adapter;
		this.editText = editText;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		this.editText.requestFocus();
		this.adapter.removeTag(this.position);
	}
}
