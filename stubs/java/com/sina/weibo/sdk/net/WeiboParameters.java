// Stand-in for the Weibo SDK's request parameters, so the app runs without it: keeps what is put
// and encodes it as a form (pictures are left out).
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final String appKey;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, value);
    }

    public void put(String key, long value) {
        params.put(key, value);
    }

    public void put(String key, Bitmap value) {
        params.put(key, value);
    }

    public String encode() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof Bitmap) {
                continue;
            }
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return form.toString();
    }
}
