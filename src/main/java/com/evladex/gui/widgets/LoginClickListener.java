/*
 * Click handler for the login button that calls showLogin on the navigator it was built with. The
 * view argument is not kept.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

	private FragmentNavigator navigator;

	LoginClickListener(LoginRegisterView view, FragmentNavigator navigator) {

		this.navigator = navigator;
	}

	@Override
	public final void onClick(View v) {
		this.navigator.showLogin();
	}

}
