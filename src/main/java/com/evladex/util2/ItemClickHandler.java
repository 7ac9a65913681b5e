/*
 * List item handler that dismisses the owner's popup, then passes the clicked position, counted
 * with the header row, to the listener.
 */
package com.evladex.util2;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickHandler implements AdapterView.OnItemClickListener {

	private ItemClickListener itemListener;
	private HeaderListPopup owner;

	ItemClickHandler(HeaderListPopup owner, ItemClickListener itemListener) {
		this.owner = owner;
		this.itemListener = itemListener;
	}

	public final void onItemClick(AdapterView parent, View view, int pos,
			long id) {
		owner.popupWindow.dismiss();
		this.itemListener.onItemClicked(pos);
	}
}
