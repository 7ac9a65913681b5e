/*
 * Pair of unread flags, one for private messages and one for notifications; hasUnread is true when
 * either flag is set, and toString reports both for logging.
 */
package com.evladex.messages;

public final class MessageStatus {
	private boolean notification;
	public boolean privateMessage;

	public MessageStatus(boolean privateMessage, boolean notification) {
		this.privateMessage = privateMessage;
		this.notification = notification;
	}

	public final boolean hasUnread() {
		return this.notification || this.privateMessage;
	}

	@Override
	public final String toString() {
		return "{notification: " + this.notification + ", private: " + this.privateMessage + "}";
	}
}
