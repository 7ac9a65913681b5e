/*
 * Handles the outcome of FavoriteClickListener's toggle request. A failure shows a failure toast
 * and leaves the detail dialog open. A state change shows an added or removed toast matching the
 * new state, then closes the detail dialog.
 */
package com.evladex.gui.dialog;

import com.evladex.topic.FavouriteListener;
import com.evladex.util2.AppUtils;
import com.evladex.R;

final class ToggleCallback implements FavouriteListener {
	private FavoriteClickListener parent;

	ToggleCallback(FavoriteClickListener paramFavoriteClickListener) {
		this.parent = paramFavoriteClickListener;
	}

	@Override
	public final void onFailed(int paramInt, String paramString,
			Exception paramException) {
		AppUtils.showToastById(this.parent.activity, R.string.toast_message_failed_favourite);
	}

	@Override
	public final void onFavouriteStateChanged(boolean isNowFavourite) {
		if (isNowFavourite)
			AppUtils.showToastById(this.parent.activity,
					R.string.toast_message_success_favourite);
		else
			AppUtils.showToastById(this.parent.activity,
					R.string.toast_message_success_cancel_favourite);
		DialogUtils.dismissSafely(this.parent.parent);
	}
}
