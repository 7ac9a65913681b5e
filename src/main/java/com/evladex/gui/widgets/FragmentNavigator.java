/*
 * Opens the login screen or the first registration screen. Each method builds an intent for that
 * fragment class through the Router singleton and hands it to the fragment manager given at
 * construction, always with the same 300L second argument.
 */
package com.evladex.gui.widgets;

import com.evladex.gui.fragments.LoginFragment;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.Register1Fragment;
import com.evladex.util2.Router;

public class FragmentNavigator {
	private final LoloFragmentManager fragmentManager;

	public FragmentNavigator(LoloFragmentManager fragmentManager) {

		this.fragmentManager = fragmentManager;
	}

	public void showLogin() {

		fragmentManager.startFragment(
				Router.getInstance().createIntent(LoginFragment.class, null), 300L);
	}

	

	public void showRegister() {

		fragmentManager.startFragment(
				Router.getInstance().createIntent(Register1Fragment.class, null), 300L);
	}
	
}
