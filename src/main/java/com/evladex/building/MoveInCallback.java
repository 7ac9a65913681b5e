/*
 * Move-in result contract: success carries the building id, and isAuthRequired decides whether the
 * request is authenticated.
 */
package com.evladex.building;

import com.evladex.callback.ErrorListener;

public interface MoveInCallback extends ErrorListener {
	void onSuccess(String buildingId);
	boolean isAuthRequired();
}
