/*
 * Caches one ListingAdapter row's name text and avatar views.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {

	TextView nameText;
	ImageView avatar;

	ItemViewHolder(ListingAdapter listingadapter) {
	}
}
