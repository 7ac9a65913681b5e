/*
 * Callback the notification handler invokes when a type 4 push arrives.
 */
package com.evladex.service.im;

public interface PushCallback {

	void onPushReceived();

}
