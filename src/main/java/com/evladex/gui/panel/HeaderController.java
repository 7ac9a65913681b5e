/*
 * Sizes a header from its measured height, copies that height onto an optional spacer, and
 * attaches the panel with an offset of baseHeight minus that height. If the view has no height
 * yet, LayoutWaiter calls setHeight after a later layout pass.
 */
package com.evladex.gui.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderController {
	protected Context context;
	/**
	 * The handling panel.
	 */
	protected BasePanel panel;
	/**
	 * The view for anchor.
	 */
	protected View anchorView;
	protected View spacer;
	/**
	 * The standard height of the header.
	 */
	protected int baseHeight;
	/**
	 * The real height of the header.
	 */
	protected int height;
	private int offset;
	
	public final void measureAndApply() {
		int h = anchorView.getMeasuredHeight();
		// Zero means the view has not been laid out yet, so the height comes from a later
		// global-layout callback.
		if (h == 0) {
			anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
					new LayoutWaiter(this));
		} else {
			setHeight(h);
		}
	}
	
	protected final void applyToPanel() {
		// Hands over baseHeight and height as the two sizes and the computed offset as the panel's
		// maxSize.
		panel.attach(anchorView, baseHeight, height, offset);
	}
	protected final void setHeight(int height) {
		this.height = height;
		if(spacer != null) {
			ViewGroup.LayoutParams params = spacer.getLayoutParams();
			params.height = this.height;
			spacer.setLayoutParams(params);
		}
		// E.g. baseHeight 0 and a measured height of 200 give offset -200.
		this.offset = baseHeight - height;
		applyToPanel();
	}

}
