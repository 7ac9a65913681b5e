/*
 * Handles parsed push bundles on the manager's handler thread. Type 4 also calls the registered
 * callback, and every message plays an alert with the bundle's mute state.
 */
package com.evladex.service.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evladex.util2.AppUtils;

final class NotificationHandler extends Handler {

	private PushMessageManager manager;

	NotificationHandler(PushMessageManager pushMessageManager) {
		manager = pushMessageManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A null parse result reaches here as an empty bundle, so msg_type and muteState both read
		// as 0.
		Bundle bd = msg.getData();
		if (bd != null) {
			int msg_type = bd.getInt("msg_type");
			if (msg_type == 4) {
				if (manager.listener != null) {
					manager.listener.onPushReceived();
				}
			}
			int muteState = bd.getInt("muteState");
			AppUtils.playAlert(manager.context, muteState);

		}

	}

}
