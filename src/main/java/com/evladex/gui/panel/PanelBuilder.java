/*
 * Fluent base builder that collects the context, header view and base offset. create returns the
 * list variant, and build turns the settings into a HeaderController.
 */
package com.evladex.gui.panel;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

public abstract class PanelBuilder {
	protected final Context context;
	
	protected int offset;
	
	protected View headerView;
	protected BasePanel panel;
	
	public abstract HeaderController build();
	
	protected PanelBuilder(Context context) {
		this.context = context;
		// The offset defaults to 0 and becomes the controller's baseHeight.
		this.offset = 0;
	}
	
	public static ListPanelBuilder create(ListView listView,
			ViewChangedListener listener) {
		return new ListPanelBuilder(listView, listener);
	}
	
	public final PanelBuilder setOffset(int offset) {
		this.offset = offset;
		return this;
	}
	
	/**
	 * Set this before build, since the controller measures the header view as soon as it is
	 * constructed.
	 */
	public final PanelBuilder setHeaderView(View headerView) {
		this.headerView = headerView;
		return this;
	}
}
