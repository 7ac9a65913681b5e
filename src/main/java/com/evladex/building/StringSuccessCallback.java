/*
 * Single-method callback that receives one string result on success.
 */
package com.evladex.building;

public interface StringSuccessCallback {
	void onSuccess(String data);
}
