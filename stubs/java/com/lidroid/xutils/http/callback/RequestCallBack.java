// Stand-in for xUtils' request callback (xUtils is not served by any registry here), so the app
// runs without it. Called on the main thread; a success carries the app's response-info class.
package com.lidroid.xutils.http.callback;

import com.evladex.contentproviders.HttpResponseDump;
import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack {

    public abstract void onSuccess(HttpResponseDump responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
