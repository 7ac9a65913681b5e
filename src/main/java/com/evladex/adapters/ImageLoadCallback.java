/*
 * Receives a topic's picture list after an asynchronous load, stores it on the topic item, caches
 * it in the feed adapter and rebuilds the card's picture grid with tap handling.
 */
package com.evladex.adapters;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.gui.PictureAdapter;
import com.evladex.topic.ListResultListener;

import java.util.ArrayList;

final class ImageLoadCallback implements ListResultListener {
	final TopicFeedAdapter adapter;
	private PostItem topicData;
	private String topicId;
	private PictureAdapter gridBuilder;

	ImageLoadCallback(TopicFeedAdapter adapter, PostItem topic,
			String topicId, PictureAdapter gridAdapterFor) {
		this.adapter = adapter;
		this.topicData = topic;
		this.topicId = topicId;
		this.gridBuilder = gridAdapterFor;
	}

	@Override
	public void OnSuccess(ArrayList imgList) {
		topicData.setPictures(imgList);
		// Caching by topic id lets a later getView for the same topic draw the grid at once,
		// before its own reload finishes.
		adapter.topicImages.put(topicId, imgList);
		gridBuilder.createViews(imgList, R.layout.image_gridview, false, null,
				new ImageItemClickListener(this, imgList));
	}
}
