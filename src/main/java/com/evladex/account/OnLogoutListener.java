/*
 * Receives the result of a server logout: success after local state is cleared, or failure through
 * ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public abstract interface OnLogoutListener extends ErrorListener
{
  public abstract void onLogoutSucceed();
}
