/*
 * Passes a tap on a topic card's bottom bar to the feed's TopicCardListener, doing nothing when no
 * listener is set.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.bundle.PostItem;
import com.evladex.gui.widgets.OnBottomActionListener;

final class TopicActionListener implements OnBottomActionListener {
	private String topicId;
	private PostItem topic;
	private int type;
	private TopicFeedAdapter adapter;

	TopicActionListener(TopicFeedAdapter adapter, String topicId,
			PostItem topic, int type) {
		this.adapter = adapter;
		this.topicId = topicId;
		this.topic = topic;
		this.type = type;
	}

	@Override
	public void onAction(View view, boolean favor) {
		if (this.adapter.listener != null) {
			if (favor) {
				// true goes to onPictureClick with the type rounded down to its hundred, e.g. 257
				// gives 200; false goes to onFavouriteClick.
				this.adapter.listener.onPictureClick(this.topicId, this.topic.getLocked(),
						(this.type / 100) * 100, view);
			} else {
				this.adapter.listener.onFavouriteClick(this.topic);
			}
		}
	}
}
