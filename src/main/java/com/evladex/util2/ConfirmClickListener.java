/*
 * Click handler that runs the supplied callback, then dismisses AppUtils' shared action popup,
 * which must already exist.
 */
package com.evladex.util2;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	private ConfirmCallback callback;
	ConfirmClickListener(ConfirmCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onClick(View v) {
		callback.onConfirmed();
		AppUtils.sharedPopup.dismiss();
	}
}
