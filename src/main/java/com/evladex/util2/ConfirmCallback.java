/*
 * Single-method callback that ConfirmClickListener runs when its view is clicked.
 */
package com.evladex.util2;

public interface ConfirmCallback {
	public void onConfirmed();
}
