// Stand-in for the WeChat open SDK's request base, so the app runs without it.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
