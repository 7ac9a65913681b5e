/*
 * Forwards the top bar's action on a topic card to the feed listener's onMoreClick with that
 * card's topic, doing nothing when no listener is set.
 */
package com.evladex.adapters;

import com.evladex.bundle.PostItem;
import com.evladex.gui.widgets.OnTopActionListener;

final class TopicMoreListener implements OnTopActionListener {
	private PostItem topic;
	private TopicFeedAdapter adapter;

	TopicMoreListener(TopicFeedAdapter topicCursorAdapter,
			PostItem postItem) {
		this.adapter = topicCursorAdapter;
		this.topic = postItem;
	}

	@Override
	public void onTrigger() {
		if (this.adapter.listener != null) {
			this.adapter.listener.onMoreClick(this.topic);
		}
	}
}
