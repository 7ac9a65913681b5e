/*
 * Delete handler for the own-post icon in ItemDetailDialog. It closes the detail dialog at once,
 * then calls TopicStore.loadTopicMembers with the post and building ids and a DeleteCallback,
 * which later reads this object's mode, fragment manager, activity and utils.
 */
package com.evladex.gui.dialog;

import android.app.Activity;
import android.view.View;

import com.evladex.bundle.PostItem;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.topic.TopicStore;

final class DeleteClickListener implements View.OnClickListener {
	/**
	 * These fields are package-visible because DeleteCallback reads them once the request
	 * completes.
	 */
	final DialogUtils utils;
	final Activity activity;
	private PostItem item;
	private TopicStore listener;
	private ItemDetailDialog parent;
	final int mode;
	final LoloFragmentManager fragmentManager;

	DeleteClickListener(ItemDetailDialog paramItemDetailDialog,
			DialogUtils paramDialogUtils, TopicStore paramTopicStore, PostItem paramPostItem,
			int paramMode, LoloFragmentManager paramFragmentManager,
			Activity paramActivity) {
		this.parent = paramItemDetailDialog;
		this.utils = paramDialogUtils;
		this.listener = paramTopicStore;
		this.item = paramPostItem;
		this.mode = paramMode;
		this.fragmentManager = paramFragmentManager;
		this.activity = paramActivity;
	}

	@Override
	public final void onClick(View paramView) {
		DialogUtils.dismissSafely(this.parent);
		this.listener.loadTopicMembers(this.item.getPostId(), this.item
				.getBuildingId(), new DeleteCallback(this));
	}
}
