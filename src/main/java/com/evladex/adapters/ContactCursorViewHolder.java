/*
 * Caches a contact row's views in the row's tag, so ContactCursorAdapter binds recycled rows
 * without repeated lookups.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactCursorViewHolder {
	
	ImageView avatarView;
	TextView nameView;
	ImageView followIconView;
	TextView ageView;
	TextView zodiacView;
	TextView horoscopeView;
	TextView careerView;

	ContactCursorViewHolder(ContactCursorAdapter adapter) {
	}
}
