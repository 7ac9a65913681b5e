/*
 * Runs doInBackground on whichever thread calls run, then posts a ResultDelivery to the main
 * looper so onPostExecute gets the result on the main thread. An exception is printed and no
 * delivery is posted.
 */
package com.evladex.map;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask implements Runnable {

	private final static Handler mainHandler = new Handler(
			Looper.getMainLooper());
	private final ResultDelivery resultDelivery;
	{
		resultDelivery = new ResultDelivery(this);
	}

	public abstract Object doInBackground();

	public abstract void onPostExecute(final Object result);

	@Override
	public void run() {
		try {
			final Object result = doInBackground();
			resultDelivery.setResult(result);
			mainHandler.post(resultDelivery);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
