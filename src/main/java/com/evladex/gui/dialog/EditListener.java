/*
 * Receives the confirmed text from DialogUtils.showEditDialog, or its cancellation.
 */
package com.evladex.gui.dialog;

public abstract interface EditListener {
	public abstract void onEdit(String content);
	public abstract void onCancel();
}
