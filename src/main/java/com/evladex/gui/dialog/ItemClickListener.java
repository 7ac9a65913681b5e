/*
 * Callback taking a single long; DialogUtils.showItemPicker hands one to DateSelectDialog.
 */
package com.evladex.gui.dialog;

public abstract interface ItemClickListener {
	public abstract void onClick(long paramLong);
}
