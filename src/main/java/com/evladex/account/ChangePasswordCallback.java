/*
 * Relays the outcome of the signed-in user's password change to an optional
 * OnChangePasswordListener. It ignores the reply body, and it reports that the request requires
 * authentication.
 */
package com.evladex.account;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class ChangePasswordCallback extends AbstractNetRequestCallback
{
  private final OnChangePasswordListener listener;

  public ChangePasswordCallback(final OnChangePasswordListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final boolean isRequestRequireAuth() {
    return true;
  }

  @Override
  public final void onCanceled(final int error_code) {
  }

  @Override
  public final void onError(final int error_code, final int errorId, final String s, final Exception e)
  {
    if (this.listener != null)
    {
      // Only errorId, the message and the exception reach the listener; the first int argument is
      // dropped.
      this.listener.onFailed(errorId, s, e);
    }
  }

  @Override
  public final void onSuccess(final int error_code, final EntityCursor result, final boolean fromCache)
  {
    if (this.listener != null)
    {
      this.listener.onChangePasswordSucceed();
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache)
  {
    // onSuccess never reads the result, so the null returned here is not dereferenced by this
    // class.
    return null;
  }
}
