/*
 * Base for panels bound to a header view: attach stores the view and a size limit, then calls
 * onReset, and subclasses move the view in setOffset.
 */
package com.evladex.gui.panel;

import android.view.View;

public abstract class BasePanel {
	private View view;
	private int maxSize;
	
	protected abstract void onReset();
	public abstract void setOffset(int offset);
	
	/**
	 * onReset runs after the fields are set, so subclasses can already read getView and getMaxSize
	 * there.
	 */
	final void attach(View view, int parentSize, int panelSize, int maxSize) {
		this.view = view;
		this.maxSize = maxSize;
		onReset();
	}

	public final View getView() {
		return view;
	}
	public final int getMaxSize() {
		return maxSize;
	}
}
