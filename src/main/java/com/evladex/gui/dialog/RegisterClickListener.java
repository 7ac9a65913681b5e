/*
 * Register-link handler in LoginDialog: it asks the fragment manager to start Register1Fragment
 * from a Router intent, passing 300L, then dismisses the login dialog.
 */
package com.evladex.gui.dialog;

import android.view.View;

import com.evladex.gui.fragments.Register1Fragment;
import com.evladex.util2.Router;

final class RegisterClickListener implements View.OnClickListener {
	private LoginDialog dialog;

	RegisterClickListener(LoginDialog paramLoginDialog) {
		this.dialog = paramLoginDialog;
	}

	@Override
	public final void onClick(View paramView) {
		this.dialog.fragmentManager.startFragment(
				Router.getInstance().createIntent(
						Register1Fragment.class, null), 300L);
		DialogUtils.getInstance();
		DialogUtils.dismissSafely(this.dialog);
	}
}
