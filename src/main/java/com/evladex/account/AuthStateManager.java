/*
 * Keeps the signed-in user id, reading it lazily from the preference store in AppConfig and
 * caching it. It reports authentication problems by broadcasting the "com.evladex.AuthRequired"
 * action with an error_code extra. init must run before getUserId or checkAuthRequired, since both
 * may dereference sessionStore and context.
 */
package com.evladex.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evladex.config.AppConfig;
import com.evladex.log.Logger;

public class AuthStateManager {
    private static volatile AuthStateManager instance;
    private Logger logger;
    private Context context;
    /**
     * volatile so that an id loaded by one thread is visible to others; an empty value counts as
     * missing and triggers a reload from preferences.
     */
    private volatile String userId;
    private AppConfig sessionStore;

    public static AuthStateManager getInstance() {
        if (AuthStateManager.instance == null) {
            synchronized (AuthStateManager.class) {
                if (AuthStateManager.instance == null) {
                    AuthStateManager.instance = new AuthStateManager();
                }
            }
        }
        return AuthStateManager.instance;
    }

    public final void init(final Logger logger,
                           final AppConfig sessionStore,
                           final Context context) {
        this.sessionStore = sessionStore;
        this.logger = logger;
        this.context = context;
    }

    /**
     * Returns true and broadcasts "com.evladex.AuthRequired" with error_code -1 when no user id is
     * cached or stored. Returns false otherwise.
     */
    public final boolean checkAuthRequired() {
        boolean rtv = false;
        // The reload happens only while nothing is cached, so once a non-empty id is held it is
        // not read from preferences again.
        if (TextUtils.isEmpty(this.userId)) {
            this.userId = this.sessionStore.getPreferenceStore().getUserId();
        }
        if (TextUtils.isEmpty(this.userId)) {
            this.logger.error("AuthStateManager", "mUserId is null");
            final Intent localIntent = new Intent();
            localIntent.setAction("com.evladex.AuthRequired");
            localIntent.putExtra("error_code", -1);
            this.context.sendBroadcast(localIntent);
            rtv = true;
        }
        return rtv;
    }

    public final String getUserId() {
        if (TextUtils.isEmpty(this.userId)) {
            this.userId = this.sessionStore.getPreferenceStore().getUserId();
        }
        return this.userId;
    }

    public final void sendAuthExpired() {
        final Intent localIntent = new Intent();
        localIntent.setAction("com.evladex.AuthRequired");
        // Same action as checkAuthRequired, but with error_code 3 instead of -1, and it neither
        // checks nor changes the cached id.
        localIntent.putExtra("error_code", 3);
        this.context.sendBroadcast(localIntent);
    }
}
