/*
 * Keeps scroll bookkeeping on a MyPullToRefreshGridView. Each scroll event rewrites headerCount,
 * loading and pullDownEnabled, using the scroll state that onScrollStateChanged last stored in
 * columnCount.
 */
package com.evladex.gui.widgets;

import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {
	private MyPullToRefreshGridView grid;
	
	GridScrollListener(MyPullToRefreshGridView grid) {
		this.grid = grid;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// headerCount becomes the index just past the last visible item. For example, first item
		// 10 with 5 visible gives 15, and pullDownEnabled then compares that with grid.getCount()
		// to tell whether the end is on screen.
		grid.headerCount = firstVisibleItem + visibleItemCount;
		// columnCount holds the last scroll state, and SCROLL_STATE_IDLE is 0, so loading is true
		// while the grid is being dragged or is flinging.
		grid.loading = grid.columnCount != 0;
		grid.pullDownEnabled = grid.headerCount == grid.getCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		grid.columnCount = scrollState;
	}
}
