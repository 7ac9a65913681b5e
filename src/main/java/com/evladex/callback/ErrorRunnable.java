/*
 * Delivers a server or parse error to its callback's onError on the main thread, then, for error
 * code 3, asks AuthStateManager to broadcast that the login has expired.
 */
package com.evladex.callback;

import com.evladex.account.AuthStateManager;

final class ErrorRunnable implements Runnable {

    private AbstractNetRequestCallback callback;
    private final int requestId;
    private final int errorCode;
    private final String errorMessage;
    private final Exception exception;

    public ErrorRunnable(AbstractNetRequestCallback callback, int requestId,
            int errorCode, String errorMessage, Exception exception) {
        this.callback = callback;
        this.requestId = requestId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    @Override
    public final void run() {
        callback.onError(requestId, errorCode, errorMessage, exception);
        // The expired-login signal follows onError, so the callback sees the error first.
        if (errorCode == 3) {
            AuthStateManager.getInstance().sendAuthExpired();
        }
    }
}
