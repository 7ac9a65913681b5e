/*
 * Negative-button handler of the alert from DialogUtils.showTwoChoiceDialog; it forwards the click
 * to TwoChoiceListener.onClickLeft and does nothing when the listener is null.
 */
package com.evladex.gui.dialog;

import android.content.DialogInterface;

final class LeftClickListener implements DialogInterface.OnClickListener {
	private TwoChoiceListener listener;

	LeftClickListener(DialogUtils paramDialogUtils,
			TwoChoiceListener paramConfirmListener) {
		this.listener = paramConfirmListener;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		if (this.listener != null)
			this.listener.onClickLeft();
	}
}
