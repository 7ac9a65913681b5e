/*
 * Handles a tap on a message row's avatar: when the user's head image value is non-null, it asks
 * the owning adapter's image loader to show that image through the adapter's fragment manager.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.model.friend.UserInfoPojo;

final class AvatarClickListener implements View.OnClickListener {
    private MessageListAdapter adapter;
    private UserInfoPojo item;

    AvatarClickListener(MessageListAdapter adapter, UserInfoPojo item) {
	this.adapter = adapter;
	this.item = item;
    }

    @Override
    public final void onClick(View v) {
	String avatar = item.getHead();
	if (avatar != null) {
	    adapter.imageLoader.showImage(adapter.fragmentManager, 0, null,
		    avatar);
	}
    }

}
