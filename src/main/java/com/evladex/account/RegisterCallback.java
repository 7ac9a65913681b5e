/*
 * Handles the registration reply. parseJsonObject builds an EntityCursor with the session id as a
 * Label followed by the parsed user info, and onSuccess reads them back in that order. It copies
 * the session, id, head, name and several settings into the preference store, then broadcasts an
 * auth content update. Any exception while storing becomes an onError call with code -3, and error
 * code 106 goes to onDuplicateRegistration instead of onFailed. The logger and context constructor
 * arguments are not kept.
 */
package com.evladex.account;

import android.content.Context;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model2.Label;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.net.ApiResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterCallback extends AbstractNetRequestCallback
{
  private final AppConfig sessionStore;
  private final AnalyticsTracker contentNotifier;
  private final RegisterListener listener;

  public RegisterCallback(final Logger paramLogger, final AppConfig sessionStore, final AnalyticsTracker
      contentNotifier, final Context context,
                          final RegisterListener registerListener)
  {
    this.sessionStore = sessionStore;
    this.contentNotifier = contentNotifier;
    this.listener = registerListener;
  }

  @Override
  public final boolean isRequestRequireAuth()
  {
    return false;
  }

  @Override
  public final void onCanceled(final int requestId)
  {
  }

  @Override
  public final void onError(final int requestId, final int errorCode, final String errorMsg, final Exception e)
  {
    if (this.listener != null)
    {
      // Only 106 takes this path; every other code, including the -3 raised from onSuccess, goes
      // to onFailed.
      if (errorCode == 106)
      {
        this.listener.onDuplicateRegistration(errorMsg);
      }
      else
      {
        this.listener.onFailed(errorCode, errorMsg, e);
      }
    }
  }

  @Override
  public final void onLoading(final int requestId)
  {
  }

  @Override
  public final void onSuccess(final int requestId, final EntityCursor result, final boolean fromCache)
  {
    try
    {
      // The item order must match parseJsonObject, Label first and UserInfoPojo second; swapped
      // items would throw ClassCastException and end in onError.
      final Label localPojo = (Label) result.nextItem();
      final UserInfoPojo localUserInfoPojo = (UserInfoPojo) result.nextItem();
      sessionStore.getPreferenceStore().setSession(localPojo.getValue());
      sessionStore.getPreferenceStore().setUserId(localUserInfoPojo.getId());
      sessionStore.getPreferenceStore().setUserHead(localUserInfoPojo.getHead());
      sessionStore.getPreferenceStore().setUserName(localUserInfoPojo.getUserName());
      // Preferences are filled from differently named getters: getStatus feeds setNoticeSixin and
      // getScore feeds setNoticeAt.
      sessionStore.getPreferenceStore().setNoticeSixin(localUserInfoPojo.getStatus());
      sessionStore.getPreferenceStore().setNoticeAt(localUserInfoPojo.getScore());
      // A non-zero value becomes true and zero becomes false; for example rank 2 gives
      // setPrivacyPerson(true).
      sessionStore.getPreferenceStore().setPrivacyFind(localUserInfoPojo.getPrivateState() != 0);
      sessionStore.getPreferenceStore().setPrivacyPerson(localUserInfoPojo.getRank() != 0);
      // Runs only after all preferences are written, so listeners of "content_updated_type_auth"
      // can already read the new session.
      this.contentNotifier.notifyContentUpdated("content_updated_type_auth", localUserInfoPojo);
      if (this.listener != null)
      {
        this.listener.onRegistrationSucceed();
      }
      return;
    }
    catch (final Exception localException)
    {
      // The message is null, so the listener receives onFailed(-3, null, exception).
      this.onError(requestId, -3, null, localException);
    }
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache) throws JSONException
  {
    final EntityCursor localResponse = new EntityCursor();
    // get throws JSONException when "sessionId" is absent; toString accepts a number as well as a
    // string.
    final String session_id = json.get("sessionId").toString();
    localResponse.addItem(new Label(session_id));
    localResponse.addItem(ApiResponseParser.parseUserInfo(json));
    return localResponse;
  }
}
