/*
 * Checks login input on the client and shows a toast for the first problem found. Only when the
 * phone number and password pass does it encode both with Encryptor and start the login request
 * through NetReqManager. The boolean result tells whether a request was sent, not whether login
 * succeeded; that outcome arrives through the given callback.
 */
package com.evladex.account;

import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.crypto.Encryptor;
import com.evladex.net.NetReqManager;
import com.evladex.util2.AppUtils;
import com.evladex.R;

public final class LoginValidator
{
  private final Context context;
  private String encodedAccount = null;
  private String encodedPassword = null;

  public LoginValidator(final Context context)
  {
    this.context = context;
  }

  public final boolean login(final String username, final String password, final AbstractNetRequestCallback
      callback)
  {
    boolean rtv = false;
    // check username
    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(username.trim()))
    {
      // username must be a phone number
      if (!AppUtils.isPhoneNumber(username))
      {
        AppUtils.showToastById(this.context, R.string.warning_message_wrong_phone_number, true);
      }
      else if (TextUtils.isEmpty(password))// check password
      {
        // The password is checked only for emptiness, so a whitespace-only password passes, unlike
        // the username.
        AppUtils.showToastById(this.context, R.string.warning_message_please_input_password, true);
      }
      else
      {
        // encode account and password.
        try
        {
          this.encodedAccount = Encryptor.encode(username);
          this.encodedPassword = Encryptor.encode(password);
        }
        catch (final Exception localException)
        {
          localException.printStackTrace();
        }
        // valid , call api
        NetReqManager.getInstance().login(this.encodedAccount, this.encodedPassword, AppUtils.getRegistrationId(this
                .context),
                callback);
        rtv = true;
      }
    }
    else
    {
      // account empty.
      AppUtils.showToastById(this.context, R.string.warning_message_please_input_phone_number, true);
    }
    return rtv;
  }

}
