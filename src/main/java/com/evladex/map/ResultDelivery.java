/*
 * Runnable that BackgroundTask posts to the main looper; it hands the stored result to the task's
 * onPostExecute. setResult must be called before posting.
 */
package com.evladex.map;

final class ResultDelivery implements Runnable {
	private BackgroundTask task;
	private Object result;

	ResultDelivery(BackgroundTask task) {
		this.task = task;
	}

	public final void setResult(Object result) {
		this.result = result;
	}

	@Override
	public final void run() {
		task.onPostExecute(result);
	}
}
