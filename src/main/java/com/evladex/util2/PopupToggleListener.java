/*
 * Anchor click handler. It runs the optional callback first, then dismisses the popup if it is
 * showing or drops it below the anchor; with a null popup, only the callback runs.
 */
package com.evladex.util2;

import android.view.View;
import android.widget.PopupWindow;

final class PopupToggleListener implements View.OnClickListener {
	private PopupClickCallback callback;
	private View anchor;
	private PopupWindow popup;

	PopupToggleListener(PopupClickCallback callback, View anchor,
			PopupWindow popup) {
		this.callback = callback;
		this.anchor = anchor;
		this.popup = popup;
	}

	public void onClick(View v) {
		if (callback != null)
			callback.onClicked(anchor, popup);
		if (popup != null)
			if (popup.isShowing())
				popup.dismiss();
			else
				popup.showAsDropDown(anchor);
	}
}
