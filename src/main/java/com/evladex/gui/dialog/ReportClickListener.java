/*
 * Report-icon handler in ItemDetailDialog: it passes the post id to TopicStore.loadTopicStatus
 * with a ReportCallback. Unlike the delete handler, it leaves the detail dialog open until that
 * callback closes it, and the callback reads the package-visible fields.
 */
package com.evladex.gui.dialog;

import android.app.Activity;
import android.view.View;

import com.evladex.bundle.PostItem;
import com.evladex.topic.TopicStore;

final class ReportClickListener implements View.OnClickListener {
	final Activity activity;
	final DialogUtils utils;
	private PostItem item;
	private TopicStore listener;
	final ItemDetailDialog parent;

	ReportClickListener(ItemDetailDialog paramItemDetailDialog,
			TopicStore paramTopicStore, PostItem paramPostItem,
			DialogUtils paramDialogUtils, Activity paramActivity) {
		this.parent = paramItemDetailDialog;
		this.listener = paramTopicStore;
		this.item = paramPostItem;
		this.utils = paramDialogUtils;
		this.activity = paramActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.listener.loadTopicStatus(this.item.getPostId(),
				new ReportCallback(this));
	}
}
