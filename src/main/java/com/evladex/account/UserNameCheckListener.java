/*
 * Result of a user-name availability check: taken, available, or failure through ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public interface UserNameCheckListener extends ErrorListener
{
  public abstract void onUserNameAlreadyExists();

  public abstract void onUserNameValid();
}
