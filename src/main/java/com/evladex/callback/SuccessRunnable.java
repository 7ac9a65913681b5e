/*
 * Carries a parsed result to the main thread. When the shared handler runs it, it logs the result
 * and calls the callback's onSuccess with the request id and cache flag captured at post time.
 */
package com.evladex.callback;

import com.evladex.log.DebugLogger;
import com.evladex.model2.EntityCursor;

final class SuccessRunnable implements Runnable {
    private AbstractNetRequestCallback callback;
    private final int requestId;
    private final EntityCursor result;
    private final boolean fromCache;

    public SuccessRunnable(AbstractNetRequestCallback callback,
            int requestId, EntityCursor result, boolean fromCache) {
        this.callback = callback;
        this.requestId = requestId;
        this.result = result;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        DebugLogger.getInstance().debugFormat("AbstractNetRequestCallback",
                "run: %s", result);
        callback.onSuccess(requestId, result, fromCache);
    }
}
