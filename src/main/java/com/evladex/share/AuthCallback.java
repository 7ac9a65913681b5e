/*
 * Receives the outcome of a Weibo authorization: cancelled, a token, or a failure hint.
 */
package com.evladex.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

interface AuthCallback {
    /**
	 * 用户取消操作时回调
	 */
	void onAuthCancel();
	
	/**
	 * 授权操作成功回调
	 */
	void onAuthSuccess(Oauth2AccessToken token);
	
	/**
	 * 操作失败回调
	 */
	void onAuthFailed(String hint);
}
