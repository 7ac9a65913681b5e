/*
 * Reports the result of a Weibo status post: a toast, then onShareSucceed or onShareFailed with
 * the shareId given to publishStatus. The listener may be null.
 */
package com.evladex.share;

import com.evladex.log.DebugLogger;
import com.evladex.util2.AppUtils;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

final class ShareRequestListener implements RequestListener {
	private long shareId;
	private ShareManager manager;
	private ShareResultListener listener;
	
	ShareRequestListener(ShareManager manager, ShareResultListener listener, long shareId) {
		this.manager = manager;
		this.listener = listener;
		this.shareId = shareId;
	}
	
	@Override
	public final void onComplete(String response) {
		AppUtils.showToast(manager.activity, "分享成功！");
		if(listener != null) {
			listener.onShareSucceed(shareId);
		}
	}
	
	@Override
	public final void onWeiboException(WeiboException e) {
		DebugLogger.getInstance().debugFormat("ShareManager", "exc: %s", e);
		e.printStackTrace();
		// Every Weibo error shows the same toast, which asks the user to try again later, whatever
		// the cause.
		AppUtils.showToast(manager.activity, "不要太贪心哦,请稍后再试!");
		if(listener != null) {
			listener.onShareFailed(shareId);
		}
	}
}
