/*
 * Package-private variant of the plain result callbacks for requests that need no authentication.
 * It forwards failure and success to a ResultCallback without any data and ignores cancellation.
 */
package com.evladex.user;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class NoAuthResultCallback extends AbstractNetRequestCallback {

	private final ResultCallback listener;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            -- listener
	 */
	public NoAuthResultCallback(final ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public final boolean isRequestRequireAuth() {
		// False is the only difference from the other result callbacks, which all return true
		// here.
		return false;
	}

	@Override
	public final void onError(final int requestId, final int errCode,
			final String errMsg, final Exception e) {
		// Both forwarding methods skip a null listener.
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
	protected final EntityCursor parseJsonObject(final JSONObject json,
			final boolean isFromCache) {
		// Nothing is read from the response, so onSuccess passes no data on.
		return null;
	}
}
