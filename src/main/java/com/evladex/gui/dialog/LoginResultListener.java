/*
 * Receives login progress for LoginDialog. onLoginStart hides the keyboard and shows a progress
 * dialog stored in the dialog's loadingDialog field. Both outcome methods dismiss that dialog: a
 * failure then shows a toast, and a success also closes the login dialog. dismissSafely tolerates
 * loadingDialog still being null if an outcome arrives before a start.
 */
package com.evladex.gui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.evladex.callback.LoginListener;
import com.evladex.log.DebugLogger;
import com.evladex.util2.AppUtils;
import com.evladex.R;

final class LoginResultListener implements LoginListener {
	private LoginSubmitListener parent;

	LoginResultListener(LoginSubmitListener paramLoginSubmitListener) {
		this.parent = paramLoginSubmitListener;
	}

	@Override
	public final void onLoginFailed(int paramInt, String paramString) {
		DialogUtils.getInstance();
		DialogUtils.dismissSafely(this.parent.dialog.loadingDialog);
		// an empty message is replaced by the message for the given code
		if (TextUtils.isEmpty(paramString)) {
			paramString = this.parent.dialog.errorMessages
					.getString(paramInt);
			// With no message for the code the failure is only logged, and no toast is shown.
			if (paramString == null) {
				// paramString is always null when it is logged here, so only the code carries
				// information.
				DebugLogger.getInstance().debugFormat("LoginDialog",
						"onLoginFailed: msg: %s, errorCode: %d", paramString,
						Integer.valueOf(paramInt));
				return;
			}
		}
		AppUtils.showToast(this.parent.dialog.getContext(), paramString);
	}

	@Override
	public final void onLoginStart() {
		AppUtils.hideKeyboard(this.parent.dialog.usernameInput);
		this.parent.dialog.loadingDialog = DialogUtils
				.getInstance().createProgressDialog(
						(Activity) this.parent.dialog.context, R.string.login_in_progress);
		DialogUtils.getInstance();
		DialogUtils.showSafely(this.parent.dialog.loadingDialog);
	}

	@Override
	public final void onLoginSucceeded() {
		DialogUtils.getInstance();
		DialogUtils.dismissSafely(this.parent.dialog.loadingDialog);
		DialogUtils.getInstance();
		DialogUtils.dismissSafely(this.parent.dialog);
	}
}
