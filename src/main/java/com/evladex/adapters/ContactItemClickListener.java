/*
 * Click handler for a contact's follow icon. It forwards the holder's icon view and the row
 * position captured at bind time to the adapter's item listener, if one is set.
 */
package com.evladex.adapters;

import android.view.View;

final class ContactItemClickListener implements View.OnClickListener {
	
	private ContactCursorAdapter adapter;
	private ContactCursorViewHolder holder;
	private int position;
	
	ContactItemClickListener(ContactCursorAdapter adapter, ContactCursorViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) adapter.itemClickListener.onItemClick(holder.followIconView, position);
	}
}
