/*
 * Callbacks tagged with requestId for load, result, timeout, network error, server error and
 * progress; fromCache marks results read from disk.
 */
package com.evladex.net;

public interface NetCallback {

	public void onLoad(int requestId);

	public void onPostExecute(int requestId, Object result, boolean fromCache);

	public void onNetTimeOut(int requestId);

	public void onNetError(int requestId);

	public void onServerError(int requestId, int statusCode);

	public void onProgressUpdate(int requestId, Integer[] progress);

}
