/*
 * Process-wide entry point for sharing: Weibo status posts and authorization, SMS, plain-text
 * share intents and web pages through WeChatShareHelper. setActivity must run before the other
 * methods, since it supplies the activity for toasts and intents and loads the saved Weibo token.
 * share posts directly when a token is stored; otherwise it authorizes first, and
 * ShareAuthCallback resumes the post.
 */
package com.evladex.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evladex.util2.AppUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.WeiboParameters;
import android.content.Context;

public class ShareManager {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ShareManager instance;
	/**
	 * Package-visible so the listeners and callbacks can show toasts on it.
	 */
	Activity activity;
	
	/**
	 * Replaced by setActivity and by ShareAuthListener after each login.
	 */
	Oauth2AccessToken accessToken;

	
	private WeChatShareHelper ssoHandler = null;
    private WeiboShareHelper shareApi;
	
	public static ShareManager getInstance() {
		if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
		return instance;
	}
	
	final void publishStatus(String contents, long shareId, int resId, ShareResultListener listener) {
    	AppUtils.showToast(activity, "正在分享");
    	
    	WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        params.put("access_token", accessToken.getToken());
        params.put("status", contents);
        params.put("visible", "0");
    	// A resId of -1 posts text only; any other id is decoded and attached as the picture.
    	if(resId != -1) {
        	params.put("pic", BitmapFactory.decodeResource(activity.getResources(), resId));
    	}
    	// ShareRequestListener reports the result with this shareId.
    	new AsyncWeiboRunner(activity).requestAsync("https://api.weibo.com/2/statuses/update.json", params, "POST", new ShareRequestListener(this, listener, shareId));
	}
	
	
    /**
     * Both helpers are created lazily with the activity current at first use; a later setActivity
     * does not replace them.
     */
    private WeChatShareHelper getSsoHandler() {
		if (ssoHandler == null) {
			 ssoHandler = new WeChatShareHelper(activity);
		}
		return ssoHandler;
	}
    
    public final void setActivity(Activity activity) {
		this.activity = activity;
		Oauth2AccessToken token;
		if (activity == null) {
			token = null;
		} else {
			token = new Oauth2AccessToken();
			SharedPreferences prefs = activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			// Missing keys load as empty values, which share and startDiscovery treat as no login
			// and authorize.
			token.setUid(prefs.getString("uid", ""));
			token.setToken(prefs.getString("access_token", ""));
			token.setExpiresTime(prefs.getLong("expires_in", 0L));
		}
		this.accessToken = token;
	}
	
	
	final void authorize(AuthCallback callback) {
		getShareApi().authorize(new ShareAuthListener(this, callback));
	}
	
	public final void sendSms(String body) {
		sendSmsTo(body, "");
	}
	
	public final void share(String contents, long shareId, int resId, ShareResultListener listener) {
		// Needs setActivity with a non-null activity first, or accessToken is null.
		String token = accessToken.getToken();
        if (token != null && token.length() > 0) {
        	publishStatus(contents, shareId, resId, listener);
        } else {
        	authorize(new ShareAuthCallback(this, contents, shareId, resId, listener));
        }
	}
	
    public final void sendSmsTo(String body, String smsTo) {
        // When the subscriber id reads IMSI_NULL, a toast asks for a SIM card and no SMS screen
        // opens.
        if (AppUtils.getSubscriberId(activity).equals("IMSI_NULL")) {
        	AppUtils.showToast(activity, "请插入sim卡");
        } else {
            Uri smsToUri = Uri.parse("smsto:" + smsTo);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", body);
            // Started with request code 100; this class handles no result.
            activity.startActivityForResult(intent, 100);
        }
    }

	public final void shareWebPage(String title, String desc, String url, boolean timeline) {
		// Timeline support is checked even when timeline is false.
		if (!getSsoHandler().isTimelineSupported()) {
			AppUtils.showToast(activity, "微信当前版本不支持，请升级微信客户端");
	    } else {
	        getSsoHandler().shareWebpage(title, desc, url, timeline);
	    }
	}
	
	public final WeiboShareHelper getShareApi() {
		if (shareApi == null) {
		    shareApi = new WeiboShareHelper(activity);
		}
		return shareApi;
	}

	public final void shareViaIntent(String subject, String text) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(Intent.EXTRA_TEXT, text);
	    
	    activity.startActivity(Intent.createChooser(intent, "请选择分享方式"));
    }

	final Oauth2AccessToken getAccessToken() {
		return accessToken;
	}
}
