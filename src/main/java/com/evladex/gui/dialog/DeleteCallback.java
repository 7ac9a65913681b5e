/*
 * Handles the result of the request started by DeleteClickListener. A failure is ignored. On
 * success it first steps the fragment manager back when the listener's mode is 2, then shows a
 * one-button dialog reporting the deletion.
 */
package com.evladex.gui.dialog;

import com.evladex.building.ResultCallback;
import com.evladex.R;

final class DeleteCallback implements ResultCallback {
	private DeleteClickListener parent;

	DeleteCallback(DeleteClickListener paramDeleteClickListener) {
		this.parent = paramDeleteClickListener;
	}

	@Override
	public final void onFailed(int paramInt, String paramString,
			Exception paramException) {
	}

	@Override
	public final void onSuccess() {
		if (2 == this.parent.mode)
			this.parent.fragmentManager.back();
		this.parent.utils.showDismissDialog(this.parent.activity, this.parent.activity.getString(R.string.delete_post_success), this.parent.activity.getString(R.string.confirm));
	}
}
