/*
 * Delayed runnable that makes the observer recompute and publish its status.
 */
package com.evladex.messages;

final class RefreshTask implements Runnable {
	private MessageContentObserver owner;

	RefreshTask(MessageContentObserver owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.refreshStatus();
	}
}
