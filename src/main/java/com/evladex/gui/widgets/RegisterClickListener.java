/*
 * Click handler for the register button that calls showRegister on the navigator it was built
 * with. The view argument is not kept.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {

	private FragmentNavigator navigator;

	RegisterClickListener(LoginRegisterView view, FragmentNavigator navigator) {

		this.navigator = navigator;
	}

	@Override
	public final void onClick(View v) {
		this.navigator.showRegister();
	}

}
