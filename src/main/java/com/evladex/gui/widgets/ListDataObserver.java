/*
 * Watches the adapter wrapped by a MyPullToRefreshListView and sets the list's headerCount back to
 * 0 when a change or an invalidation leaves that adapter with no items. A null or non-empty
 * adapter leaves headerCount unchanged.
 */
package com.evladex.gui.widgets;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {
	private MyPullToRefreshListView listView;
	
	ListDataObserver(MyPullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		if(listView.wrappedAdapter != null) {
			if(listView.wrappedAdapter.getCount() == 0) {
				listView.headerCount = 0;
			}
		}
	}

	@Override
	public void onInvalidated() {
		if(listView.wrappedAdapter != null) {
			if(listView.wrappedAdapter.getCount() == 0) {
				listView.headerCount = 0;
			}
		}
	}
}
