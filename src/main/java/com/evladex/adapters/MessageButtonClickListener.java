/*
 * Opens a private message screen for a row's user. It builds fragment arguments from the user's
 * id, the displayed name and the head image. It then asks the adapter's fragment manager to start
 * a PrivateMessageFragment intent, passing 300L with it.
 */
package com.evladex.adapters;

import android.os.Bundle;
import android.view.View;

import com.evladex.gui.fragments.PrivateMessageFragment;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.util2.Router;

final class MessageButtonClickListener implements View.OnClickListener {
    private MessageListAdapter adapter;
    private UserInfoPojo item;
    private String name;

    MessageButtonClickListener(MessageListAdapter adapter, UserInfoPojo item,
	    String name) {
	this.adapter = adapter;
	this.item = item;
	this.name = name;
    }

    @Override
    public final void onClick(View v) {
	Bundle bundle = PrivateMessageFragment.getBundle(item.getId(), name,
		item.getHead());
	adapter.fragmentManager.startFragment(Router.getInstance()
		.createIntent(PrivateMessageFragment.class, bundle), 300L);
    }
}
