// Stand-in for the WeChat open SDK's response base, so the app runs without it.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
