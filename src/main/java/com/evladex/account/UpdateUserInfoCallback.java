/*
 * Applies a successful profile edit locally in two stages. While the reply is parsed, the values
 * in the UserInfoPojo built by AccountManager.updateUserInfo are written to the signed-in user's
 * row in the user content provider, and an updated_user_info notice carrying the avatar is sent.
 * onSuccess then stores the name and avatar in preferences, sends a user_info notice and tells the
 * listener. Nothing from the server reply is read, and on error only the listener is told.
 */
package com.evladex.account;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.UserContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model.friend.UserInfoPojo;

import org.json.JSONObject;

final class UpdateUserInfoCallback extends AbstractNetRequestCallback
{
  private final Logger logger;
  private final Context context;
  private final AnalyticsTracker contentNotifier;
  private final AppConfig sessionStore;
  /**
   * Built by AccountManager.updateUserInfo from the request arguments, so these are the values
   * that were sent, not values echoed by the server.
   */
  private final UserInfoPojo userInfo;
  private final UpdateUserInfoListener listener;

  public UpdateUserInfoCallback(final Logger logger, final Context context,
                                final AnalyticsTracker contentNotifier,
                                final AppConfig sessionStore, final UserInfoPojo userInfo,
                                final UpdateUserInfoListener listener)
  {
    this.logger = logger;
    this.context = context;
    this.contentNotifier = contentNotifier;
    this.sessionStore = sessionStore;
    this.userInfo = userInfo;
    this.listener = listener;
  }

  @Override
  public final boolean isRequestRequireAuth()
  {
    return true;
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
      this.listener.onFailed(errorId, s, e);
    }
  }

  @Override
  public final void onSuccess(final int error_code, final EntityCursor result, final boolean fromCache)
  {
    // Only the name and avatar go to preferences; the other fields live only in the content
    // provider row.
    this.sessionStore.getPreferenceStore().setUserName(this.userInfo.getUserName());
    this.sessionStore.getPreferenceStore().setUserHead(this.userInfo.getHead());
    this.contentNotifier.notifyContentUpdated("content_updated_type_user_info");
    if (this.listener != null)
    {
      this.listener.onUpdateSucceed();
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache)
  {
    final ContentValues localContentValues = new ContentValues();
    // Columns take their values through the pojo's getters as AccountManager filled them:
    // user_horoscope from getUserRole, user_zodiac from getVerifyState and user_career from
    // getSignature.
    localContentValues.put("user_age", Integer.valueOf(this.userInfo.getUserAge()));
    localContentValues.put("user_sex", Integer.valueOf(this.userInfo.getUserSex()));
    localContentValues.put("user_horoscope", Integer.valueOf(this.userInfo.getUserRole()));
    localContentValues.put("user_name", this.userInfo.getUserName());
    localContentValues.put("user_profile_uri", this.userInfo.getHead());
    localContentValues.put("user_summary", this.userInfo.getUserIntro());
    localContentValues.put("user_zodiac", Integer.valueOf(this.userInfo.getVerifyState()));
    localContentValues.put("user_career", this.userInfo.getSignature());
    // update returns the number of rows changed; 0 means no row matched the user id, which is only
    // logged as a warning and does not stop the success path.
    if (this.context.getContentResolver().update(UserContract.userUri, localContentValues, "user_id = ?",
        new String[] { this.userInfo.getId() }) == 0)
    {
      this.logger.warn("OnUpdateUserInfoCallback", "update user profile failed");
    }
    else
    {
      this.logger.debug("OnUpdateUserInfoCallback", "update user profile succeed");
    }
    // Sent even when no row was updated, with the avatar url as its extra data.
    this.contentNotifier.notifyContentUpdated("content_updated_type_updated_user_info", this.userInfo.getHead());
    return null;
  }
}
