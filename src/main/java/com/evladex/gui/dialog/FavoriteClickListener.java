/*
 * Star-icon handler in ItemDetailDialog. A click asks TopicStore.toggleFavourite for the opposite
 * of the item's current favourite flag; for example, an item already favourited requests false.
 * ToggleCallback then reports the result.
 */
package com.evladex.gui.dialog;

import android.app.Activity;
import android.view.View;

import com.evladex.bundle.PostItem;
import com.evladex.topic.TopicStore;

final class FavoriteClickListener implements View.OnClickListener {
	final Activity activity;
	final DialogUtils utils;
	private TopicStore listener;
	private PostItem item;
	final ItemDetailDialog parent;

	FavoriteClickListener(ItemDetailDialog paramItemDetailDialog,
			TopicStore paramTopicStore, PostItem item, Activity paramActivity,
			DialogUtils paramDialogUtils) {
		this.parent = paramItemDetailDialog;
		this.listener = paramTopicStore;
		this.item = item;
		this.activity = paramActivity;
		this.utils = paramDialogUtils;
	}

	@Override
	public final void onClick(View paramView) {
		this.listener.toggleFavourite(!this.item.isFavorite(),
				this.item.getPostId(), this.item.getBuildingId(),
				new ToggleCallback(this));
	}

}
