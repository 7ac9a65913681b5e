/*
 * When a dialog from DialogManager.showMessage is cancelled, this starts a LogoutTask built from
 * the manager's shared fields, which DialogManager.init must already have set.
 */
package com.evladex.gui.dialog;

import android.content.DialogInterface;

import com.evladex.account.LogoutTask;

final class CancelListener implements DialogInterface.OnCancelListener {
	private DialogManager manager;

	CancelListener(DialogManager paramDialogManager) {
		this.manager = paramDialogManager;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		new LogoutTask(this.manager.mapActivity,
				this.manager.dataSource, this.manager.accountInfo,
				this.manager.session, this.manager.store)
				.execute(new Void[0]);
	}
}
