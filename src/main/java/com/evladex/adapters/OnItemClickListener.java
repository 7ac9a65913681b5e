/*
 * Callback for a tapped follow icon, with its view and list position.
 */
package com.evladex.adapters;

import android.widget.ImageView;

public interface OnItemClickListener {
	public void onItemClick(ImageView followIconView, int position);
}
