/*
 * Passes a network request's success or failure to a ResultCallback without data and ignores
 * cancellation. Unlike the other result callbacks, its listener field is not final.
 */
package com.evladex.user;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class SimpleResultCallback extends AbstractNetRequestCallback {

	private ResultCallback listener;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            -- listener
	 */
	public SimpleResultCallback(final ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onError(final int requestId, final int errCode,
			final String errMsg, final Exception e) {
		// Forwarding is skipped when the listener is null, here and in onSuccess.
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
		// Declares that this request requires authentication.
		return true;
	}

	@Override
	protected final EntityCursor parseJsonObject(final JSONObject json,
			final boolean isFromCache) {
		// No parsing is done, so no cursor is produced for onSuccess, which ignores it anyway.
		return null;
	}
}
