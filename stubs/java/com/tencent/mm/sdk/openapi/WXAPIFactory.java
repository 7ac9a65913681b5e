// Stand-in for the WeChat open SDK's factory, so the app runs without it: the handle it makes
// answers as an installed WeChat does on success (registration and sending succeed, and the
// reported API level is one that can share to the timeline). Nothing leaves the device.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 553779201;
            }
        };
    }
}
