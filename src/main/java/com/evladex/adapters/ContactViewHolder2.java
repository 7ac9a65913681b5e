package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a contact row's subviews in the row's tag. The adapter argument is unused.
 */
final class ContactViewHolder2 {
	
	ImageView avatarView;
	TextView nameView;
	ImageView followIconView;
	TextView ageView;
	TextView zodiacView;
	TextView horoscopeView;
	TextView careerView;

	ContactViewHolder2(ContactAdapter2 adapter) {
	}
}
