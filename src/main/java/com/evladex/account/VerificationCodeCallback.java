/*
 * Reports the outcome of the SMS verification-code request to a VerificationCodeListener. It
 * splits errors by whether an exception is present and ignores the reply body.
 */
package com.evladex.account;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

final class VerificationCodeCallback extends AbstractNetRequestCallback
{
  private final VerificationCodeListener listener;

  public VerificationCodeCallback(final VerificationCodeListener listener)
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
      // An error that carries an exception counts as a failure; one without an exception is
      // reported as an already registered number with the server message, whatever errorId is.
      if (e != null)
      {
        this.listener.onFailed(errorId, s, e);
      }
      else
      {
        this.listener.onPhoneNumberAlreadyRegistered(s);
      }
    }
  }

  @Override
  public final void onSuccess(final int error_code, final EntityCursor result, final boolean fromCache)
  {
    if (this.listener != null)
    {
      this.listener.onRequestVerificationCodeSucceed();
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache)
  {
    return null;
  }
}
