/*
 * Builder for list-backed headers: it takes the list's context and builds a ListHeaderController,
 * using an AnimatedPanel when no panel was set.
 */
package com.evladex.gui.panel;

import android.widget.ListView;

public final class ListPanelBuilder extends PanelBuilder{
	private final ListView listView;
	private ViewChangedListener listener;
	protected ListPanelBuilder(ListView listView,
			ViewChangedListener listener) {
		super(listView.getContext());
		this.listView = listView;
		this.listener = listener;
	}
	
	@Override
	public final HeaderController build() {
		// PanelBuilder has no setter for panel, so this default applies unless code in the package
		// assigns the field.
		if(this.panel == null) {
			this.panel = new AnimatedPanel();
		}
		
		return new ListHeaderController(context, listView, headerView, offset, panel, listener);
	}
}
