/*
 * Receives the clicked list position from a HeaderListPopup's item handler.
 */
package com.evladex.util2;

public interface ItemClickListener {
	public void onItemClicked(int position);
}
