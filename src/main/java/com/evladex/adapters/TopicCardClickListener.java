/*
 * Reports a tap anywhere on a topic card to the feed's TopicCardListener with that card's topic;
 * nothing happens without a listener.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.bundle.PostItem;

final class TopicCardClickListener implements View.OnClickListener {
	private TopicFeedAdapter adapter;
	private PostItem topic;

	TopicCardClickListener(TopicFeedAdapter adapter, PostItem topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View view) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onTopicClick(this.topic);
		}
	}
}
