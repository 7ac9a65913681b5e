package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface FavouriteListener extends ErrorListener
{
	/**
	 * isFavourite is true only when the request's favourite value was 1.
	 */
	public void onFavouriteStateChanged(boolean isFavourite);
}
