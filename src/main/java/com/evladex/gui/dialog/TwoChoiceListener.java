/*
 * Receives which button of DialogUtils.showTwoChoiceDialog was pressed.
 */
package com.evladex.gui.dialog;

public abstract interface TwoChoiceListener {
	public abstract void onClickLeft();

	public abstract void onCancel();
}
