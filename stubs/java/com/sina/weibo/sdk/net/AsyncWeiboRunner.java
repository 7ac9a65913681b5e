// Stand-in for the Weibo SDK's request runner, so the app runs without it: nothing is sent; every
// request answers on the main thread with an empty success (no users, no further page).
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete("{\"users\":[],\"next_cursor\":0}");
            }
        });
    }
}
