/*
 * Outcome of a profile edit: success after local data is updated, or failure through
 * ErrorListener.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public abstract interface UpdateUserInfoListener extends ErrorListener
{
  public abstract void onUpdateSucceed();
}
