/*
 * Runs doInBackground on whichever thread calls run, then posts the result to the main thread
 * through the task's single UiResultRunnable, which calls onSuccess there. An exception from
 * doInBackground is printed and handed to onOperationFailed on the calling thread.
 */
package com.evladex.contentproviders;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask implements Runnable {
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	private final UiResultRunnable mUiRunnable;

	public BackgroundTask() {
		mUiRunnable = new UiResultRunnable(this);
	}

	public abstract Object doInBackground();

	public abstract void onSuccess(Object object);

	public void onOperationFailed(Exception e) {
	}

	@Override
	public void run() {
		try {
			Object obj = doInBackground();
			mUiRunnable.setResult(obj);
			UI_HANDLER.post(mUiRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			onOperationFailed(e);
		}
	}

}
