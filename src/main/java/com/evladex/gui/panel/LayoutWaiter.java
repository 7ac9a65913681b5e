/*
 * Global layout listener that reapplies the owner's header height when a layout reports a height
 * larger than the current one.
 */
package com.evladex.gui.panel;

import android.view.ViewTreeObserver;

final class LayoutWaiter implements ViewTreeObserver.OnGlobalLayoutListener {
	private HeaderController owner;

	LayoutWaiter(HeaderController owner) {
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout() {
		int h = this.owner.anchorView.getMeasuredHeight();
		// Only growth is applied, so a header that shrinks keeps its larger height. The listener
		// stays registered across layouts.
		if (h > 0 && h > owner.height) {
			this.owner.setHeight(h);
		}
	}
}
