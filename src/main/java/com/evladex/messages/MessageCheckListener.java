/*
 * Receives each recomputed unread status; the shown observer always passes refreshed as false.
 */
package com.evladex.messages;

public interface MessageCheckListener {
	void onCheckNewMessageSucceed(MessageStatus status, boolean refreshed);
}
