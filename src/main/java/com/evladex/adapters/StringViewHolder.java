/*
 * Caches the single label view of one StringListAdapter row.
 */
package com.evladex.adapters;

import android.widget.TextView;

final class StringViewHolder {

	TextView label;

	StringViewHolder(StringListAdapter stringlistadapter) {
	}
}
