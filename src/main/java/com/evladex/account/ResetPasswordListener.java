/*
 * Outcome of a password reset by phone number: success, or failure through ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public abstract interface ResetPasswordListener extends ErrorListener
{
  public abstract void OnResetPasswordSucceed();
}
