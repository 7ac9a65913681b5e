/*
 * Ties a list header to a panel: it adds an invisible spacer as the list's first header, sizes it
 * to the header view, attaches the panel, and installs the scroll listener that moves it.
 */
package com.evladex.gui.panel;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Space;

public final class ListHeaderController extends HeaderController {
	final ListView listView;
	ViewChangedListener listener;
	ListHeaderController(Context context, ListView listView,
			View headerView, int offset, BasePanel panel,ViewChangedListener listener) {
		this.context = context;
		this.listView = listView;
		this.anchorView = headerView;
		this.baseHeight = offset;
		this.panel = panel;
		this.listener = listener;
		// The spacer takes up the header's height at the top of the list; its WRAP_CONTENT height
		// is replaced once setHeight runs.
		spacer = new Space(context);
		spacer.setVisibility(View.INVISIBLE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		spacer.setLayoutParams(params);
		listView.addHeaderView(spacer);
		// measureAndApply attaches the panel only if a height is known; applyToPanel then attaches
		// again, so the panel is attached even while measuring waits with height still 0.
		measureAndApply();
		applyToPanel();
		listView.setOnScrollListener(new ScrollListener(this));
	}
}
