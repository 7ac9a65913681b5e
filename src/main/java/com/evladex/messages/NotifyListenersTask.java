/*
 * Hands one status snapshot to every listener that is still reachable, holding the listener list's
 * lock; entries whose listener has been collected are skipped but stay in the list.
 */
package com.evladex.messages;

import java.lang.ref.WeakReference;
import java.util.List;

final class NotifyListenersTask implements Runnable {
	private MessageContentObserver owner;
	private MessageStatus status;

	NotifyListenersTask(MessageContentObserver owner, MessageStatus status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public final void run() {
		synchronized (this.owner.listeners) {
			for (WeakReference reference : (List<WeakReference>) this.owner.listeners) {
				Object listener = reference != null ? reference.get() : null;
				if (listener != null) {
					((MessageCheckListener) listener).onCheckNewMessageSucceed(this.status, false);
				}
			}
		}
	}
}
