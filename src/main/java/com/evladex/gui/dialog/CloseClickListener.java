/*
 * Bound to the cancel text view in ItemDetailDialog, this closes that dialog through
 * DialogUtils.dismissSafely, which prints any exception from dismiss instead of throwing it.
 */
package com.evladex.gui.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private DialogUtils utils;
	private ItemDetailDialog parent;

	CloseClickListener(ItemDetailDialog paramItemDetailDialog,
			DialogUtils paramDialogUtils) {
		this.parent = paramItemDetailDialog;
		this.utils = paramDialogUtils;
	}

	@Override
	public final void onClick(View paramView) {
		DialogUtils.dismissSafely(this.parent);
	}
}
