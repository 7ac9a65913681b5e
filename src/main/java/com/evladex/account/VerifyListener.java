/*
 * Shared by the registration check and the SMS code check: success, or failure through
 * ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public abstract interface VerifyListener extends ErrorListener
{
  public abstract void onVerifySucceed();
}
