/*
 * Callback contract for reporting a failure with its code, message and cause.
 */
package com.evladex.callback;

public interface ErrorListener {
    public void onFailed(int errorCode, String errorMessage, Exception exception);
}
