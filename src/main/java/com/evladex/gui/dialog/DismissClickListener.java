/*
 * Button handler that dismisses whatever dialog is in its dialog field; showDismissDialog sets
 * that field after creating the dialog.
 */
package com.evladex.gui.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	Dialog dialog;

	public DismissClickListener() {
	}

	@Override
	public final void onClick(View paramView) {
		DialogUtils.getInstance();
		DialogUtils.dismissSafely(this.dialog);
	}
}
