/*
 * Turns the server's answer to a user-name check into one of three listener calls: taken, valid or
 * failed. parseJsonObject wraps the boolean "repeat" field in a ToggleSetting inside an
 * EntityCursor, and onSuccess reads that single item back. A taken name shows the same toast
 * whether it comes from the success path or from a transaction error.
 */
package com.evladex.account;

import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.DebugLogger;
import com.evladex.model2.EntityCursor;
import com.evladex.p.settings.ToggleSetting;
import com.evladex.util2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.evladex.R;

final class CheckUserNameCallback extends AbstractNetRequestCallback
{
  private final Context context;
  private final UserNameCheckListener listener;

  public CheckUserNameCallback(final Context context, final UserNameCheckListener listener)
  {
    this.context = context;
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
  public final void onError(final int error_code, final int errorId, final String errorMsg, final
  Exception
      paramException)
  {
    // A taken name is assumed only when the message is non-empty and isTransactionError(errorId)
    // holds; any other error falls through to onFailed and a debug log.
    if ((!TextUtils.isEmpty(errorMsg)) && (isTransactionError(errorId)))
    {
      AppUtils.showToastById(this.context, R.string.register_user_already_exist, true);
      if (this.listener != null)
      {
        this.listener.onUserNameAlreadyExists();
      }
      return;
    }
    if (this.listener != null)
    {
      this.listener.onFailed(errorId, errorMsg, paramException);
    }
    // Logged only on the generic failure path; the early return above skips it for a taken name.
    DebugLogger.getInstance().debugFormat("RepeatNameCallback",
        "onError, errorCode: %d, msg: %s, exception: %s", Integer
            .valueOf(errorId), errorMsg, paramException);
  }

  @Override
  public final void onSuccess(final int error_code, final EntityCursor result, final boolean fromCache)
  {
    // Expects the ToggleSetting added by parseJsonObject as the first item; true from "repeat"
    // means the name is already in use.
    if (((ToggleSetting) result.nextItem()).isEnabled())
    {
      AppUtils.showToastById(this.context, R.string.register_user_already_exist, true);
      if (this.listener != null)
      {
        this.listener.onUserNameAlreadyExists();
      }
    }
    else if (this.listener != null)
    {
      this.listener.onUserNameValid();
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache) throws JSONException
  {
    final EntityCursor localResponse = new EntityCursor();
    // getBoolean throws JSONException when "repeat" is missing or is not a boolean, and that
    // exception propagates out of this method.
    localResponse.addItem(new ToggleSetting(json.getBoolean("repeat")));
    return localResponse;
  }
}
