/*
 * Header-row click handler. It calls the listener first, resets the header text to the popup's
 * original title, then dismisses the window if one exists.
 */
package com.evladex.util2;

import android.view.View;

final class HeadClickListener implements View.OnClickListener {

	private HeadViewListener headListener;
	private HeaderListPopup owner;

	HeadClickListener(HeaderListPopup owner, HeadViewListener headListener) {
		this.owner = owner;
		this.headListener = headListener;
	}

	public final void onClick(View v) {
		headListener.onHeadViewClicked();
		owner.headerText.setText(owner.headerTitle);
		if (owner.popupWindow != null) {
			owner.popupWindow.dismiss();
		}
	}
}
