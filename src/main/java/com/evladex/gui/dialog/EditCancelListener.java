/*
 * Cancel handler for the showEditDialog alert. It forwards the cancellation to
 * EditListener.onCancel, so the listener must be non-null.
 */
package com.evladex.gui.dialog;

import android.content.DialogInterface;

final class EditCancelListener implements DialogInterface.OnCancelListener {
	private EditListener listener;

	EditCancelListener(DialogUtils paramDialogUtils, EditListener observer) {
		this.listener = observer;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		this.listener.onCancel();
	}
}
