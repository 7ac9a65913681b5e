/*
 * Button handler for DialogManager.showMessage dialogs. It starts a LogoutTask from the manager's
 * shared fields, then dismisses the dialog stored under its string id; a missing entry gives null,
 * which dismissSafely absorbs.
 */
package com.evladex.gui.dialog;

import android.app.Dialog;
import android.view.View;

import com.evladex.account.LogoutTask;

final class RetryClickListener implements View.OnClickListener {
	private DialogManager manager;
	private int dialogId;

	RetryClickListener(DialogManager paramDialogManager, int paramInt) {
		this.manager = paramDialogManager;
		this.dialogId = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		new LogoutTask(this.manager.mapActivity,
				this.manager.dataSource,
				this.manager.accountInfo, this.manager.session,
				this.manager.store).execute(new Void[0]);
		DialogUtils.dismissSafely((Dialog) this.manager.openDialogs
						.get(Integer.valueOf(this.dialogId)));
	}
}
