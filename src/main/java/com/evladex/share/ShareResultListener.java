/*
 * Told by ShareRequestListener whether the post for a given shareId succeeded.
 */
package com.evladex.share;

public interface ShareResultListener {
	void onShareSucceed(long shareId);
	void onShareFailed(long shareId);
}
