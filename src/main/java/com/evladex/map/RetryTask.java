/*
 * Resubmits a theme request to the theme manager's download queue. ThemeLoadListener posts it with
 * a delay on the manager's handler.
 */
package com.evladex.map;

final class RetryTask implements Runnable {
    private ThemeLoadListener listener;
    private LoadRequest request;

    RetryTask(ThemeLoadListener listener, LoadRequest request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void run() {
        listener.manager.downloadThread.submit(request);
    }
}
