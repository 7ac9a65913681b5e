/*
 * Turns the Weibo SDK's auth result into AuthCallback calls. A valid session is saved to shared
 * preferences, reported as success and then bound to the account on the server. An invalid session
 * is reported as a failure with the bundle's code.
 */
package com.evladex.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evladex.log.DebugLogger;
import com.evladex.net.NetReqManager;
import com.evladex.util2.AppUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

final class ShareAuthListener implements WeiboAuthListener {
	private AuthCallback authCallback;
	private ShareManager manager;
	
	ShareAuthListener(ShareManager manager, AuthCallback authCallback) {
		this.manager = manager;
		this.authCallback = authCallback;
	}
	
	
	@Override
	public final void onCancel() {
		if(authCallback != null) {
			authCallback.onAuthCancel();
		}
	}

	@Override
	public final void onComplete(Bundle bundle) {
		DebugLogger.getInstance().debugFormat("ShareManager", "bundle: %s", bundle.keySet());
		// Replaces the manager's token even when the session turns out invalid.
		manager.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        String uid = bundle.getString("uid");
        if (manager.accessToken.isSessionValid()) {
            Context context = manager.activity;
            Oauth2AccessToken token = manager.accessToken;
            if (context != null && token != null) {
                // Same preference file and keys that ShareManager.setActivity reads back, so the
                // login is reused later.
                SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                editor.putString("uid", token.getUid());
                editor.putString("access_token", token.getToken());
                editor.putLong("expires_in", token.getExpiresTime());
                editor.commit();
            }
            if (authCallback != null) {
				authCallback.onAuthSuccess(manager.accessToken);
			}
            // Runs after the callback, so the share or discovery has already started;
            // BindAccountRequest only logs the outcome.
            NetReqManager.getInstance().bindAccount(uid, 1, new BindAccountRequest(this));
        } else {
            if (authCallback != null) {
				authCallback.onAuthFailed(bundle.getString("code"));
			}
        }
	}

	@Override
	public final void onWeiboException(WeiboException exc) {
		// Shows a toast only; the AuthCallback is not told.
		AppUtils.showToast(manager.activity, "分享失败");
	}
}
