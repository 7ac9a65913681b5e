/*
 * Receives whether a SaveBitmapTask save succeeded.
 */
package com.evladex.image;

public interface SaveCallback {
	void onCallBack(boolean success);
}
