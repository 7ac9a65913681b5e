/*
 * Observer of login progress: start, failure with code and name, and success.
 */
package com.evladex.callback;

public interface LoginListener {
    public void onLoginStart();
    public void onLoginFailed(int statusCode, String loginName);
    public void onLoginSucceeded();
}
