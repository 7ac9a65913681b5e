/*
 * Receives the asynchronously loaded follow state for a contact and applies it through the
 * adapter. It does so only if the icon view still carries that uid in its tag_first tag, since
 * list rows are recycled and the view may now show another contact.
 */
package com.evladex.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.user.ImageLoadListener;

final class ContactImageCallback implements ImageLoadListener {
	
	private ContactCursorAdapter adapter;

	ContactImageCallback(ContactCursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onFailed(int code, String tab, Exception e) {
	}

	@Override
	public final void onSuccess(String uid, ImageView followIconView, boolean isFollowing, boolean isFollower, boolean r) {
		if (followIconView == null) return;
		
		Object obj = followIconView.getTag(R.id.tag_first);
		if (TextUtils.equals((String) obj, uid)) adapter.updateFollowIcon(uid, followIconView, isFollowing, isFollower);
	}
}
