package com.evladex.building;

import java.util.List;

import com.evladex.callback.ErrorListener;

/**
 * Photo-wall success callback with two int values and the items; failures come through
 * ErrorListener.
 */
public interface PhotoWallListener extends ErrorListener {
	void onSuccess(int wallId, int count, List photos);
}
