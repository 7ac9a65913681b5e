// Stand-in for xUtils' progress handler (xUtils is not served by any registry here), so the app
// runs without it. Returning false stops the transfer.
package com.lidroid.xutils.http.callback;

public interface RequestCallBackHandler {

    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
