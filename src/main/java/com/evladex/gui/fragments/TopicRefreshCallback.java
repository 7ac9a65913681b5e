/*
 * Connects the refresh layout's load-more gesture to DiscoveryFragment's paging, and a
 * pull-to-refresh does nothing here.
 */
package com.evladex.gui.fragments;

import com.evladex.gui.RefreshListener;

class TopicRefreshCallback implements RefreshListener {
    private final DiscoveryFragment fragment;

    TopicRefreshCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshing(int visibleLastIndex, int totalSize) {
    }

    @Override
    public void onLoading(int visibleLastIndex, int totalSize) {
        // Requests the next page from the offset HotTopicCallback last advanced.
        fragment.getHotTopicList(fragment.mStart, fragment.mSize);
    }
}
