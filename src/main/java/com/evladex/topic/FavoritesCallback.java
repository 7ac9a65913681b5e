/*
 * Reports a loaded favorites page: its index, the requested size and the fetched count.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface FavoritesCallback extends ErrorListener {

	public abstract void onGetFavoritesSucceed(int start, int pageSize, int result);
}
