/*
 * Base for Weibo open API calls. Subclasses build WeiboParameters with appKey and call doRequest.
 * doRequest checks its inputs, adds the stored access token, and sends the request asynchronously
 * through the SDK runner.
 */
package com.evladex.share.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 
 * 微博开发平台通用 API 接口基类
 * 
 * 
 */
public abstract class BaseWeiboRequest {

    private static final String tag = BaseWeiboRequest.class.getName();

    private Context context;
    /**
     * Protected so subclasses can create their WeiboParameters with the same key.
     */
    protected String appKey;
    private Oauth2AccessToken accessToken;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param appKey
     * @param accessToken
     */
    public BaseWeiboRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * 通用请求方法,其他API接口可以调用此方法请求
     * 
     * @param url
     *            API接口的访问地址
     * @param param
     *            API接口的请求的参数
     * @param httpMethod
     *            API接口的请求方法（GET POST）
     * @param listener
     *            异步请求回调接口
     */
    protected final void doRequest(String url, WeiboParameters param, String httpMethod, RequestListener listener) {
        // A null token, parameters or listener, or an empty URL or method, only logs an error and
        // returns. No request is sent and the listener is never called.
        if (null == accessToken || TextUtils.isEmpty(url) || null == param || TextUtils.isEmpty(httpMethod)
                || null == listener) {
            LogUtil.e(tag, "Argument error!");
            return;
        }

        // The token is written into the caller's parameter object, so that object carries it after
        // this call.
        param.put("access_token", accessToken.getToken());

        new AsyncWeiboRunner(context).requestAsync(url, param, httpMethod, listener);
    }
}
