// Stand-in for the Weibo SDK's request runner, so the app runs without it. Weibo here is part of
// the stand-in server: a call to https://api.weibo.com/<path> goes to <server_url>weibo/<path>,
// server_url being the app's server setting (preferences "server"), as a form POST or a GET with
// the parameters (pictures are not sent). The answer comes on the main thread: the body to
// onComplete, or a WeiboException when the call fails. Without the setting every call answers an
// empty success.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class AsyncWeiboRunner {

    private final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod, final RequestListener listener) {
        final String server = context.getSharedPreferences("server", 0).getString("server_url", null);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "{\"users\":[],\"next_cursor\":0}";
                WeiboException error = null;
                try {
                    if (server != null) {
                        body = send(server + "weibo" + URI.create(url).getPath(), params.encode(), httpMethod);
                    }
                } catch (Exception e) {
                    error = new WeiboException(String.valueOf(e));
                }
                final String answer = body;
                final WeiboException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onWeiboException(failure);
                        } else {
                            listener.onComplete(answer);
                        }
                    }
                });
            }
        }, "WeiboRunner").start();
    }

    private static String send(String url, String form, String method) throws Exception {
        boolean post = "POST".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
        c.setRequestMethod(post ? "POST" : "GET");
        if (post) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        if (c.getResponseCode() != 200) {
            throw new WeiboException("HTTP " + c.getResponseCode());
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                data.write(b, 0, n);
            }
        }
        return data.toString("UTF-8");
    }
}
