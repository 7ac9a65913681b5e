/*
 * Outcome of an SMS code request: sent, number already registered (an error without an exception),
 * or failure through ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public abstract interface VerificationCodeListener extends ErrorListener
{
  public abstract void onPhoneNumberAlreadyRegistered(String msg);

  public abstract void onRequestVerificationCodeSucceed();
}
