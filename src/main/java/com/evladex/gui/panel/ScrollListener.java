/*
 * Scroll listener that turns the list's first visible child into an approximate scroll distance in
 * pixels. It feeds the negated distance to the panel and the positive distance to an optional
 * listener.
 */
package com.evladex.gui.panel;

import android.view.View;
import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
	private ListHeaderController owner;

	private int offset;

	ScrollListener(ListHeaderController owner) {
		this.owner = owner;
		offset = 0;
	}

	/**
	 * Returns the managed listView's current scroll offset.
	 */
	private int computeOffset() {
		int scrollOffset = 0;
		View child = owner.listView.getChildAt(0);
		if (child != null) {
			int position = owner.listView.getFirstVisiblePosition();
			int top = child.getTop();
			// Assumes rows of equal height. E.g. position 3, header height 200, child top -40 and
			// row height 100 give 200 + 40 + 300 = 540. The header term is added once the spacer
			// row has scrolled off.
			scrollOffset = (position > 0 ? this.owner.height : 0) + -top
					+ child.getMeasuredHeight() * position;
		}
		return scrollOffset;
	}

	@Override
	public final void onScroll(AbsListView lv, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		offset = -computeOffset();
		this.owner.panel.setOffset(offset);
		if (owner.listener != null) {
			// computeOffset runs again here and gives the same value for the same layout.
			owner.listener.OnSetViewChanged(computeOffset());
		}

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
