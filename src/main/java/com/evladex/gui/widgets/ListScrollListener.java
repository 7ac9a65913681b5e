/*
 * Does the same bookkeeping as the grid scroll listener, but on a MyPullToRefreshListView, and
 * passes each event on to an optional delegate listener.
 */
package com.evladex.gui.widgets;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	private MyPullToRefreshListView listView;
	private AbsListView.OnScrollListener delegate;
	
	ListScrollListener(MyPullToRefreshListView listView, AbsListView.OnScrollListener listener) {
		this.listView = listView;
		delegate = listener;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is the index just past the last visible row. When it equals listView.getCount(),
		// pullDownEnabled becomes true.
		listView.headerCount = firstVisibleItem + visibleItemCount;
		listView.loading = listView.columnCount != 0;
		listView.pullDownEnabled = listView.headerCount == listView.getCount();
		// The delegate runs after the fields are updated, so it sees the new headerCount, loading
		// and pullDownEnabled values. A null delegate is skipped.
		if(delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stores the scroll state. A non-zero value means the list is not idle, which the next
		// onScroll turns into loading = true.
		listView.columnCount = scrollState;
		if(delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}
}
