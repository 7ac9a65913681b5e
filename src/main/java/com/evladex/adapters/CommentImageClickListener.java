/*
 * Click handler for a comment's picture, passing its single URL and the adapter's fragment manager
 * to the adapter's ThumbnailManager to show the image.
 */
package com.evladex.adapters;

import android.view.View;

final class CommentImageClickListener implements View.OnClickListener {
	
	private TopicCommentAdapter adapter;
	private String imageUrl;
	
	CommentImageClickListener(TopicCommentAdapter adapter, String imageUrl) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		adapter.imageLoader.showImage(adapter.fragmentManager, 0, null, imageUrl);
	}
}
