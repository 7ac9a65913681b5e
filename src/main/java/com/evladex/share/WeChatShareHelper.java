/*
 * Sends web page links to WeChat through its SDK. The constructor reads the app id from the
 * manifest metadata key MM_APPID and registers it with a new API object, so it must run before
 * shareWebpage or isTimelineSupported. shareWebpage builds a message with the launcher icon as its
 * thumbnail and sends it to the timeline or a chat. isTimelineSupported compares the installed
 * app's API level with a fixed minimum.
 */
package com.evladex.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import com.evladex.R;

public final class WeChatShareHelper
{
    private Context context;

    private IWXAPI api;

    private String appId;
    
    /**
     * Encodes the bitmap as PNG at quality 100, then recycles it, so the caller must not use it
     * again. The flag is never read. A failure to close the stream is printed, and the bytes are
     * still returned.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap, boolean flag)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
        bitmap.recycle();
        byte[] result = bytearrayoutputstream.toByteArray();
        try
        {
            bytearrayoutputstream.close();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    public WeChatShareHelper(Context context2)
    {
        context = context2;
        // If the package lookup fails, appId stays null and is still passed to createWXAPI and
        // registerApp.
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("MM_APPID");
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        api = WXAPIFactory.createWXAPI(context, appId,true);
        if(api!=null){
            api.registerApp(appId);
        }
    }

    public final void shareWebpage(String text, String title, String message, boolean friendBoolean)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        // The first parameter is the page URL that the shared card opens.
        webpage.webpageUrl = text;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = message;
        // 缩略图使用的 drawable 资源
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        msg.thumbData = bitmapToBytes(bmp,true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request its own transaction
        // string.
        req.transaction = "webpage"+System.currentTimeMillis();
        req.message = msg;
        // true posts to the timeline, false sends to a single chat.
        req.scene = friendBoolean?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public final boolean isTimelineSupported(){
        int wxSdkVersion = api.getWXAppSupportAPI();
        // 支持朋友圈的最低微信 API 版本
        return wxSdkVersion >= 553779201;
    }
}
