/*
 * Handles the results of theme downloads. A payload the engine accepts is applied through the
 * controller, while an invalid payload or a load error schedules a delayed resubmission through
 * RetryTask, up to a retry cap.
 */
package com.evladex.map;

import android.os.Bundle;

final class ThemeLoadListener implements LoadCallback {
    final ThemeManager manager;

    ThemeLoadListener(ThemeManager manager) {
        this.manager = manager;
    }

    private void scheduleRetry(LoadRequest request) {
        ThemeRequest tr = (ThemeRequest) request;
        // Retries while the count is at most 5, with a delay of the count times 10 ms: 0 ms at
        // count 0 and 50 ms at count 5.
        if (tr.getRetryCount() <= 5) {
            Runnable task = new RetryTask(this, request);
            manager.mainHandler.postDelayed(task, tr.getRetryCount() * 10);
        } else {
            manager.engine.debug("ThemeController", "onLoadError exceed maximum retry times: %s", tr.getKey());
        }
    }

    @Override
    public final void onLoadResponse(LoadRequest request, Bundle response) {
        ThemeRequest tr = (ThemeRequest) request;
        // The bytes are read from the key dat, the key DownloadLoader writes.
        byte[] body = response.getByteArray("dat");
        int v = MapEngine.setTheme(tr.index, body);
        if (v > 0) {
            manager.renderer.applyTheme(tr.index, request.key);
        } else {
            manager.engine.debug("ThemeController", "onLoadResponse, theme not valid, request again");
            scheduleRetry(request);
        }
    }

    @Override
    public final void onLoadError(LoadRequest request, Throwable t) {
        manager.engine.debug("ThemeController", "onLoadError, try to reload theme: %s t: %s", request.getKey(), t);
        scheduleRetry(request);
    }
}
