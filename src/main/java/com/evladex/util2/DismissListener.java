/*
 * When the popup closes, turns back on the action icon of a TitleView that directly contains the
 * anchor, undoing the change AnchorClickListener makes when it shows the popup.
 */
package com.evladex.util2;

import android.view.View;
import android.widget.PopupWindow;

import com.evladex.gui.widgets.TitleView;

final class DismissListener implements PopupWindow.OnDismissListener {
	private View anchor;
	DismissListener(HeaderListPopup owner, View anchor) {
	    this.anchor = anchor;
	}

	public final void onDismiss() {
	    if (anchor.getParent() instanceof TitleView) {
			TitleView view = (TitleView) anchor.getParent();
			view.setActionIcon(true);
		}
	}
}
