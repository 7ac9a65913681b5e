/*
 * Contract for asking whether the device has enough memory.
 */
package com.evladex.config;

import android.content.Context;

public interface LowMemoryChecker {
    public boolean hasEnoughMemory(Context context);
}
