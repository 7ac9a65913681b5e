/*
 * Authenticated request whose only effect is to call ResultCallback.onSuccess on success when a
 * callback was given. The response body is not parsed, and errors and cancellation are ignored, so
 * the callback is not told of a failure.
 */
package com.evladex.topic;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class CallbackOnlyRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) {
		return null;
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	public final void onCanceled(int requestId) {

	}

	@Override
	public final void onError(int requestId, int errorCode, String message, Exception exception) {

	}

	@Override
	public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
		if (null != callback) {
			callback.onSuccess();
		}
	}

	public CallbackOnlyRequest(ResultCallback callbackParam) {
		callback = callbackParam;
	}

	private ResultCallback callback;
}
