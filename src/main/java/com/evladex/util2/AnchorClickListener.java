/*
 * Toggles a HeaderListPopup's window from its anchor view: a click dismisses a showing popup,
 * otherwise drops it below the anchor and turns off the action icon of a TitleView that directly
 * contains the anchor.
 */
package com.evladex.util2;

import android.view.View;

import com.evladex.gui.widgets.TitleView;

final class AnchorClickListener implements View.OnClickListener {
	private HeaderListPopup owner;
	private View anchor;

	AnchorClickListener(HeaderListPopup owner, View anchor) {
		this.owner = owner;
		this.anchor = anchor;
	}

	public final void onClick(View v) {
		if (owner.popupWindow.isShowing()) {
			owner.popupWindow.dismiss();
		} else {
			owner.popupWindow.showAsDropDown(anchor);
			
			if (anchor.getParent() instanceof TitleView) {
				TitleView view = (TitleView) anchor.getParent();
				view.setActionIcon(false);
			}
		}
	}
}
