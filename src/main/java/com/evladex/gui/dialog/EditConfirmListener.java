/*
 * Positive-button handler for the showEditDialog alert: it reads the EditText's current text at
 * click time and passes it, possibly empty, to EditListener.onEdit.
 */
package com.evladex.gui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

final class EditConfirmListener implements DialogInterface.OnClickListener {
	private EditListener listener;
	private EditText input;

	EditConfirmListener(DialogUtils paramDialogUtils,
			EditListener editListener, EditText input) {
		this.listener = editListener;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		this.listener.onEdit(this.input.getText().toString());
	}
}
