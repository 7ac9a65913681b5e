/*
 * Theme download request that carries the theme's slot index and a retry counter, which
 * ThemeLoadListener checks against its cap.
 */
package com.evladex.map;

final class ThemeRequest extends LoadRequest {
    final int index;
    int retryCount;

    public ThemeRequest(int themeIndex, String requestKey, LoadCallback callback) {
        super(callback, true, requestKey);
        index = themeIndex;
        retryCount = 0;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    @Override
    final int getType() {
        // Fixed type code 2 for this kind of request.
        return 2;
    }
}
