// Stand-in for the Weibo SDK's single sign-on, so the app runs without it: authorising answers
// as the service does on success, posting to the main thread a bundle with an access token, a
// numeric uid made from this device's ANDROID_ID (the same on every authorisation) and an expiry
// of 30 days.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String uid = String.valueOf(Math.abs((long) String.valueOf(androidId).hashCode()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("access_token", "standin-" + uid);
                values.putString("uid", uid);
                values.putString("expires_in", String.valueOf(30L * 24 * 3600));
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
