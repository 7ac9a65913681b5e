/*
 * Holds a task and the result set before posting, and when run hands that result to the task's
 * onSuccess.
 */
package com.evladex.contentproviders;

final class UiResultRunnable implements Runnable {
	private BackgroundTask task;
	private Object result;

	UiResultRunnable(BackgroundTask task) {
		this.task = task;
	}

	public final void setResult(Object result) {
		this.result = result;
	}

	@Override
	public final void run() {
		task.onSuccess(result);
	}
}
