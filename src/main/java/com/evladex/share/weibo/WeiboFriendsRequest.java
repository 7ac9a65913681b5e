package com.evladex.share.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 
 * 获取用户关注列表的请求类
 * 
 */
public final class WeiboFriendsRequest extends BaseWeiboRequest {
    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param appKey
     *            weibosdk
     * @param accessToken
     */
    public WeiboFriendsRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * @param uid
     *            当前登录用户的 UID
     * @param count
     *            单页返回的记录条数
     * @param cursor
     *            返回结果的游标
     * @param trim_status
     *            未使用，请求中 trim_status 固定为 1
     * @param listener
     *            请求结果的显示回调 {@link com.sina.weibo.sdk.net.RequestListener}
     */
    public final void getFriends(long uid, int count, int cursor, boolean trim_status, RequestListener listener) {
        WeiboParameters param = new WeiboParameters(appKey);
        param = new WeiboParameters(appKey);
        // Values are sent as given; count and cursor are not range-checked.
        param.put("count", count);
        param.put("cursor", cursor);
        param.put("trim_status", 1);
        param.put("uid", uid);

        // doRequest adds the access token and silently drops the call if the token or listener is
        // null, so a caller with a null listener never gets a callback.
        doRequest("https://api.weibo.com/2/friendships/friends.json", param, "GET", listener);
    }
}
