/*
 * Login-button handler. It builds a LoginNetRequestCallback from the LoginDialog's stored
 * dependencies and submits the current username and password text to LoginValidator.login with it.
 * It then attaches a LoginResultListener that reports progress and the outcome back to the dialog.
 */
package com.evladex.gui.dialog;

import android.view.View;

import com.evladex.callback.LoginNetRequestCallback;

final class LoginSubmitListener implements View.OnClickListener {
	final LoginDialog dialog;

	LoginSubmitListener(LoginDialog paramLoginDialog) {
		this.dialog = paramLoginDialog;
	}

	@Override
	public final void onClick(View paramView) {
		LoginNetRequestCallback authCallback = new LoginNetRequestCallback(
				this.dialog.dataSource, this.dialog.accountInfo,
				this.dialog.settings, this.dialog.fragmentManager, this.dialog.context);
		this.dialog.authClient.login(
				this.dialog.usernameInput.getText().toString(),
				this.dialog.passwordInput.getText().toString(),
				authCallback);
		authCallback.setListener(new LoginResultListener(this));
	}
}
