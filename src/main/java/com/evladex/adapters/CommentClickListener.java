/*
 * Click handler for a comment row that passes the row's PostItem to the adapter's comment
 * listener.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.bundle.PostItem;

final class CommentClickListener implements View.OnClickListener {
	
	private TopicCommentAdapter adapter;
	private PostItem comment;
	
	CommentClickListener(TopicCommentAdapter adapter, PostItem comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so a null listener makes the click do nothing.
		if (adapter.listener != null) adapter.listener.onCommentClick(comment);
	}
}
