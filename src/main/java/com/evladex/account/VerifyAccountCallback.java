/*
 * Passes the outcome of the SMS code check made by AccountManager.verifyCode to a VerifyListener,
 * without reading the reply body and without requiring authentication.
 */
package com.evladex.account;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class VerifyAccountCallback extends AbstractNetRequestCallback
{
  private final VerifyListener listener;

  public VerifyAccountCallback(final VerifyListener listener)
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
      // The listener receives errorId, not the first int argument, as its code.
      this.listener.onFailed(errorId, s, e);
    }
  }

  @Override
  public final void onSuccess(final int error_code, final EntityCursor result, final boolean fromCache)
  {
    if (this.listener != null)
    {
      this.listener.onVerifySucceed();
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache)
  {
    return null;
  }
}
