/*
 * Reports a network request's outcome to a ResultCallback. Errors go to onFailed, success goes to
 * onSuccess with no data, and cancellation is ignored.
 */
package com.evladex.user;

import com.evladex.building.ResultCallback;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class PlainResultCallback extends AbstractNetRequestCallback {

	private final ResultCallback listener;

	/**
	 * constructor
	 * 
	 * @param listener
	 *            -- listener
	 */
	public PlainResultCallback(final ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onError(final int requestId, final int errCode,
			final String errMsg, final Exception e) {
		// The listener may be null, in which case errors and success are simply dropped.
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
		// Declares that the request requires authentication.
		return true;
	}

	@Override
	protected final EntityCursor parseJsonObject(final JSONObject json,
			final boolean isFromCache) {
		// Returns null without reading the JSON; the listener needs no data, and onSuccess ignores
		// the cursor.
		return null;
	}

}
