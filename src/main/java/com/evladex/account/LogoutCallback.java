/*
 * Completes a server logout. While the reply is parsed it clears every stored preference and
 * resets the notification manager; onSuccess then notifies the listener, shows a toast and
 * broadcasts a logout content update through the tracker. On error only the listener is told, and
 * this class leaves local state untouched. AccountManager.logout supplies all the collaborators.
 */
package com.evladex.account;

import android.content.Context;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.model2.EntityCursor;
import com.evladex.model.NotificationConfigManager;
import com.evladex.util2.AppUtils;

import org.json.JSONObject;
import com.evladex.R;

final class LogoutCallback extends AbstractNetRequestCallback
{
  private final Context context;
  private final AppConfig sessionStore;
  private final NotificationConfigManager imManager;
  private final OnLogoutListener listener;
  private AnalyticsTracker contentNotifier;

  public LogoutCallback(final Context context, final AnalyticsTracker contentNotifier, final AppConfig sessionStore, final
  NotificationConfigManager imManager, final OnLogoutListener listener)
  {
    this.context = context;
    this.sessionStore = sessionStore;
    this.contentNotifier = contentNotifier;
    this.imManager = imManager;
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
    if (this.listener != null)
    {
      this.listener.onLogoutSucceed();
    }
    AppUtils.showToastById(this.context, R.string.toast_message_logout_success, false);
    // The "content_updated_type_logout" key lets other parts of the app react to the sign-out;
    // onError never sends it.
    this.contentNotifier.notifyContentUpdated("content_updated_type_logout");
  }

  @Override
  protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache)
  {
    // Local state is cleared while the reply is parsed; the null returned carries no data because
    // onSuccess ignores its result.
    this.sessionStore.getPreferenceStore().clearAll();

    imManager.reset();
    return null;
  }
}
