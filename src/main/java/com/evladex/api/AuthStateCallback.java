/*
 * Receives the auth state as an int; failures arrive through ErrorListener.
 */
package com.evladex.api;

import com.evladex.callback.ErrorListener;

public interface AuthStateCallback extends ErrorListener {
    void onSuccess(int value);
}
