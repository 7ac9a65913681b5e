/*
 * Registration outcome: success, a duplicate with the server message when the error code is 106,
 * or any other failure through ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public abstract interface RegisterListener extends ErrorListener
{
  public abstract void onDuplicateRegistration(final String errorMsg);

  public abstract void onRegistrationSucceed();
}
