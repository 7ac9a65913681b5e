package com.evladex.gui.dialog;

import com.evladex.topic.FavouriteListener;
import com.evladex.util2.AppUtils;

/**
 * Result of a favourite toggle. On failure only a toast is shown and the dialog stays open.
 */
final class ToggleCallback implements FavouriteListener {
	private FavoriteClickListener parent;

	ToggleCallback(FavoriteClickListener paramFavoriteClickListener) {
		this.parent = paramFavoriteClickListener;
	}

	@Override
	public final void onFailed(int paramInt, String paramString,
			Exception paramException) {
		AppUtils.showToastById(this.parent.activity, 2131493561);
	}

	@Override
	public final void onFavouriteStateChanged(boolean isNowFavourite) {
		// The toast is chosen by the new state, then the detail dialog closes.
		if (isNowFavourite)
			AppUtils.showToastById(this.parent.activity,
					2131493594);
		else
			AppUtils.showToastById(this.parent.activity,
					2131493593);
		DialogUtils.dismissSafely(this.parent.parent);
	}
}
