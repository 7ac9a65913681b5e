package com.evladex.share;

import com.evladex.R;
import com.evladex.util2.AppUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Resumes a pending discovery once authorization finishes, starting at the same cursor.
 */
final class DiscoveryAuthCallback implements com.evladex.share.AuthCallback {
	private int cursor;
	private FriendDiscoveryManager manager;
	private DiscoveryCallback callback;
	
	DiscoveryAuthCallback(FriendDiscoveryManager manager, int cursor, DiscoveryCallback callback) {
		this.manager = manager;
		this.cursor = cursor;
		this.callback = callback;
	}
	
	@Override
	public final void onAuthCancel() {
		// Releases the single-discovery guard, so a later startDiscovery asks again.
		manager.discovering = false;
		if (callback != null) {
			callback.onCanceled();
		}
	}

	@Override
	public final void onAuthSuccess(Oauth2AccessToken accessToken) {
		// Stored on the manager so later startDiscovery calls skip authorization.
		manager.accessToken = accessToken;
        long uid = Long.parseLong(manager.accessToken.getUid());
        manager.discoverFriends("YOUR_WEIBO_APP_KEY", manager.accessToken, uid, 10, cursor, callback);
	}

	@Override
	public final void onAuthFailed(String message) {
		// Shows only a toast; the DiscoveryCallback is not told. The guard is released for a retry.
		manager.discovering = false;
		AppUtils.showToast(manager.context, manager.context.getString(R.string.auth_failed, message));
	}
}
