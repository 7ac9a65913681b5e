/*
 * Receives the Weibo friends reply and starts a FriendListParseTask on a new daemon thread to
 * parse it. A Weibo error is logged and releases the discovery guard.
 */
package com.evladex.share;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

final class FriendListRequestListener implements RequestListener {
	final FriendDiscoveryManager manager;
	final DiscoveryCallback callback;

	FriendListRequestListener(FriendDiscoveryManager manager, DiscoveryCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}
	
	@Override
	public final void onComplete(final String json) {
		manager.newBackgroundThread(new FriendListParseTask(this, json), "DiscoveryBackground").start();
	}

	@Override
	public final void onWeiboException(WeiboException e) {
		manager.logger.debugFormat("DiscoveryFriendManager", "onWeiboException: %s", e);
		// The DiscoveryCallback is not told about the error.
		manager.discovering = false;
	}
}
