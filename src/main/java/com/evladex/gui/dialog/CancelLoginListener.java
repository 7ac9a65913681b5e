/*
 * Cancel-button handler for LoginDialog: it hides the soft keyboard through the username field,
 * then dismisses the dialog and prints any dismiss failure.
 */
package com.evladex.gui.dialog;

import android.view.View;

import com.evladex.util2.AppUtils;

final class CancelLoginListener implements View.OnClickListener {
	private LoginDialog dialog;

	CancelLoginListener(LoginDialog paramLoginDialog) {
		this.dialog = paramLoginDialog;
	}

	@Override
	public final void onClick(View paramView) {
		AppUtils.hideKeyboard(this.dialog.usernameInput);
		DialogUtils.getInstance();
		DialogUtils.dismissSafely(this.dialog);
	}
}
