/*
 * Callback for the signed-in user's password change: success, or failure through the inherited
 * ErrorListener method.
 */
package com.evladex.account;

import com.evladex.callback.ErrorListener;

public interface OnChangePasswordListener extends ErrorListener
{
  public abstract void onChangePasswordSucceed();
}
