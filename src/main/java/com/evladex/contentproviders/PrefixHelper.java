/*
 * Builds per-account keys by prefixing a key with the current user id and an underscore. The user
 * id is loaded lazily from AppConfig's preference store by hasAccountName. The constructor
 * registers an AuthUpdateObserver and a LogoutObserver, each given this helper, with the
 * AnalyticsTracker instance.
 */
package com.evladex.contentproviders;

import android.text.TextUtils;

import com.evladex.config.AppConfig;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.content.ContentUpdateObserver;

final class PrefixHelper {
  final MessageContentProvider provider;
  
  /**
   * Volatile, so a user id written on one thread is seen by readers on other threads.
   */
  volatile String prefix;
  
  private final AppConfig accountManager;
  private final  AnalyticsTracker eventBus;
  private ContentUpdateObserver stateListener  = new AuthUpdateObserver(this);
  private ContentUpdateObserver accountListener = new LogoutObserver (this);
  
  public PrefixHelper(MessageContentProvider provider) {
    super();
    this.provider = provider;
    eventBus = AnalyticsTracker.getInstance();
    eventBus.register(stateListener);
    eventBus.register(accountListener);
    accountManager = AppConfig.getInstance();
  }

  /**
   * Example: with prefix "42", key "draft" gives "42_draft". Before any prefix is loaded, string
   * concatenation yields "null_draft".
   */
  public final String prefixKey(String key) {
    return prefix + "_" + key;

  }
  
  
  /**
   * While the prefix is empty, each call tries again to load it, and only if AppConfig reports it
   * is initialized. Once the prefix is non-empty, the call returns true without reading the store.
   */
  public final boolean hasAccountName(){
    if(TextUtils.isEmpty(prefix)){
      if(accountManager.isInitialized()){
        prefix = accountManager.getPreferenceStore().getUserId();
      }
      if(TextUtils.isEmpty(prefix)){
        return false;
      }
    }
    return true;
  }
}
