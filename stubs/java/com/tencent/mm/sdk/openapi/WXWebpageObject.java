// Stand-in for the WeChat open SDK's web page object, so the app runs without it.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
