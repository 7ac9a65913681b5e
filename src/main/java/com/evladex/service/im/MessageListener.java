/*
 * Receives each pushed payload from the IM service, parses it into a bundle through the manager,
 * and posts it to the manager's handler, so alerts run on that handler's thread.
 */
package com.evladex.service.im;

import android.os.Bundle;
import android.os.Message;

final class MessageListener extends IMObserverStub {

	private PushMessageManager manager;

	MessageListener(PushMessageManager mgr) {
		manager = mgr;
	}

	@Override
	public final void deliver(String t) {
		Bundle bundle = manager.parseMessageBundle(manager.context, t);
		Message msg = new Message();
		msg.setData(bundle);
		manager.handler.sendMessage(msg);
	}

}
