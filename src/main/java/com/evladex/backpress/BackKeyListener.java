/*
 * Contract BackPressManager uses to poll for back-key interception and to announce back presses.
 */
package com.evladex.backpress;

public interface BackKeyListener{
	public boolean interceptBackKey();
	public void onBackPressed();
}
