/*
 * Handles the server's reply to binding a newly authorized Weibo uid to the account. Success and
 * errors are only logged, and cancellation does nothing. No response body is read, so
 * parseJsonObject returns null.
 */
package com.evladex.share;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.DebugLogger;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class BindAccountRequest extends AbstractNetRequestCallback {

	BindAccountRequest(ShareAuthListener listener) {
	}

	@Override
	public void onSuccess(int requestId, EntityCursor responseEntity, boolean isFromNetwork) {
		DebugLogger.getInstance().debug("ShareManager", "bind account succeed!");
	}

	@Override
	public void onCanceled(int requestId) {
		
	}

	@Override
	public void onError(int requestId, int errorType, String errorHint, Exception ex) {
		DebugLogger.getInstance().warnFormat("ShareManager", "bind account failed: %d", errorType);
	}

	@Override
	protected EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCachedJsonObject) {
		return null;
	}

	/**
	 * Tells the request base class that this call must carry the app's authentication.
	 */
	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

}
