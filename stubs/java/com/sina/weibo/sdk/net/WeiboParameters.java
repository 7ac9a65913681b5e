// Stand-in for the Weibo SDK's request parameters, so the app runs without it: keeps what is put.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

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
}
