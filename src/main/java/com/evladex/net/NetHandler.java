/*
 * Delivers a NetRequest's status messages to its listener on the given looper, mapping message
 * codes to callbacks and showing a toast for network failures and timeouts.
 */
package com.evladex.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evladex.util2.AppUtils;

final class NetHandler extends Handler {

	private NetRequest request;

	NetHandler(NetRequest request, Looper looper) {
		super(looper);
		this.request = request;
	}

	/**
	 * Codes: 3 load, 1 network error, 0 timeout, 2 server error, 4 progress; unknown codes are
	 * ignored, and so is every message when the listener is null.
	 */
	public final void handleMessage(Message msg) {
		if (this.request.listener != null)
			switch (msg.what) {
			case 3:
				this.request.listener.onLoad(this.request.requestId);
				break;
			case 1:
				this.request.listener.onNetError(this.request.requestId);
				AppUtils.showToast(this.request.context, "网络连接失败，请检查网络");
				break;
			case 0:
				this.request.listener.onNetTimeOut(this.request.requestId);
				AppUtils.showToast(this.request.context, "网络连接超时，请检查网络");
				break;
			case 2:
				// arg1 carries the HTTP status, but messages sent empty leave it 0, so code 2 from
				// a caught exception reports -1 while a 404 reply reports 404.
				int statusCode = -1;
				if (msg.arg1 > 0)
					statusCode = msg.arg1;
				this.request.listener.onServerError(this.request.requestId, statusCode);
				break;
			case 4:
				this.request.listener.onProgressUpdate(this.request.requestId, (Integer[]) msg.obj);
				break;
			default:
				break;
			}
	}
}
