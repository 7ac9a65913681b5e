/*
 * Starts Weibo single sign-on for an activity. authorize builds the auth info and the SSO handler,
 * then begins login with the given listener.
 */
package com.evladex.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public final class WeiboShareHelper {
    private Activity activity;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    public WeiboShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null until authorize has run. Each later call to authorize replaces the handler.
     */
    public final SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public final void authorize(WeiboAuthListener listener) {
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", null);
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(listener);
    }
}
