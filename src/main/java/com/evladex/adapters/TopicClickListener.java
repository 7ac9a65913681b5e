/*
 * Passes the PostItem built for a topic row to the adapter's TopicActionHandler when the row is
 * tapped. The handler is called without a null check.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.bundle.PostItem;

final class TopicClickListener implements View.OnClickListener {
    private PostItem topic;
    private TopicCursorAdapter adapter;

    TopicClickListener(TopicCursorAdapter adapter, PostItem item) {
	this.adapter = adapter;
	topic = item;
    }

    @Override
    public final void onClick(View v) {
	adapter.topicListener.onTopicClick(topic);
    }

}
