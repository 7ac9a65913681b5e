/*
 * Watches the adapter wrapped by a MyPullToRefreshGridView and sets the grid's headerCount back to
 * 0 when that adapter reports a change or an invalidation while it holds no items. A non-empty
 * adapter or a null wrappedAdapter leaves headerCount as it is.
 */
package com.evladex.gui.widgets;

import android.database.DataSetObserver;

final class GridDataObserver extends DataSetObserver {
	private MyPullToRefreshGridView grid;
	
	GridDataObserver(MyPullToRefreshGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onChanged() {
		if(grid.wrappedAdapter != null) {
			if(grid.wrappedAdapter.getCount() == 0) {
				grid.headerCount = 0;
			}
		}
	}

	@Override
	public void onInvalidated() {
		if(grid.wrappedAdapter != null) {
			if(grid.wrappedAdapter.getCount() == 0) {
				grid.headerCount = 0;
			}
		}
	}
}
