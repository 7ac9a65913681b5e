// Stand-in for the WeChat open SDK's factory, so the app runs without it: the handle it makes
// answers as an installed WeChat does on success (registration and sending succeed, and the
// reported API level is one that can share to the timeline). Nothing leaves the device: what is
// sent is kept in SENT, the latest last, as WeChat would have it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 553779201;
            }
        };
    }
}
