/*
 * Passes the result of a phone-based password reset to an optional ResetPasswordListener. It
 * reports that the request needs no authentication and ignores the reply body.
 */
package com.evladex.account;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class ResetPasswordCallback extends AbstractNetRequestCallback
{
  private final ResetPasswordListener listener;

  public ResetPasswordCallback(final ResetPasswordListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final boolean isRequestRequireAuth()
  {
    return false;
  }

  @Override
  public final void onCanceled(final int error_code)
  {
  }

  @Override
  public final void onError(final int error_code, final int errorId, final String s, final Exception e)
  {
    if (this.listener != null)
    {
      // The first int argument is not forwarded; the listener sees errorId, the message and the
      // exception.
      this.listener.onFailed(errorId, s, e);
    }
  }

  @Override
  public final void onSuccess(final int error_code , final EntityCursor result, final boolean fromCache)
  {
    if (this.listener != null)
    {
      this.listener.OnResetPasswordSucceed();
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache)
  {
    return null;
  }
}
