/*
 * Records a tag row as the one to refocus whenever its text box gains or loses focus, so the
 * adapter's next render of that row requests focus again.
 */
package com.evladex.adapters;

import android.view.View;

final class TagFocusListener implements View.OnFocusChangeListener {

	private int position;
	private TagEditAdapter adapter;

	TagFocusListener(TagEditAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.adapter.selectedIndex = this.position;
	}
}
