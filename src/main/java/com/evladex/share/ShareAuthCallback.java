/*
 * Resumes a share after ShareManager.share had to authorize first. On success it publishes the
 * saved text and picture through publishStatus. On cancel or failure it only shows a toast, and
 * the ShareResultListener is not called.
 */
package com.evladex.share;

import com.evladex.util2.AppUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

final class ShareAuthCallback implements AuthCallback {
	private long shareId;
	private String text;
	private int pictureResId;
	private ShareManager manager;
	private ShareResultListener listener;
	
	ShareAuthCallback(ShareManager manager, String text, long shareId, int pictureResId, ShareResultListener listener) {
		this.manager = manager;
		this.text = text;
		this.shareId = shareId;
		this.pictureResId = pictureResId;
		this.listener = listener;
	}
	
	@Override
	public final void onAuthCancel() {
        AppUtils.showToast(manager.activity, "取消分享");
	}

	@Override
	public final void onAuthSuccess(Oauth2AccessToken accessToken) {
		// The token argument is not read; publishStatus uses manager.accessToken, which
		// ShareAuthListener sets before calling this.
		manager.publishStatus(text, shareId, pictureResId, listener);
	}

	@Override
	public final void onAuthFailed(String message) {
        AppUtils.showToast(manager.activity, "分享失败:" + (message == null ? "" : message));
	}
}
