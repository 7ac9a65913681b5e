/*
 * Positive-button handler of the alert built by DialogUtils.showTwoChoiceDialog; it forwards the
 * click to TwoChoiceListener.onCancel and does nothing when no listener was given.
 */
package com.evladex.gui.dialog;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
	private TwoChoiceListener listener;

	ConfirmCancelListener(DialogUtils paramDialogUtils,
			TwoChoiceListener paramConfirmListener) {
		this.listener = paramConfirmListener;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		if (this.listener != null)
			this.listener.onCancel();
	}
}
