/*
 * Adapts a network request to a ResultCallback that only needs to know whether the call worked.
 * Errors go to onFailed with their code, message and exception, success calls onSuccess with no
 * data, and cancellation is ignored.
 */
package com.evladex.user;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class BasicResultCallback extends AbstractNetRequestCallback {

	private final ResultCallback listener;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            -- listener
	 */
	public BasicResultCallback(final ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onError(final int requestId, final int errCode,
			final String errMsg, final Exception e) {
		// Every forwarding method checks the listener first, so a null listener turns the callback
		// into a no-op.
		if (listener != null) {
			listener.onFailed(errCode, errMsg, e);
		}
	}

	@Override
	public final void onSuccess(final int requestId, final EntityCursor cursor,
			final boolean isFromCache) {
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public final void onCanceled(final int requestId) {
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	protected final EntityCursor parseJsonObject(final JSONObject json,
			final boolean isFromCache) {
		// Nothing is parsed from the response, and onSuccess does not look at its cursor argument.
		return null;
	}
}
