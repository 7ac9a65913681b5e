/*
 * Receives either the Bundle produced for a load request or the error that stopped it.
 */
package com.evladex.map;

import android.os.Bundle;

interface LoadCallback {

    void onLoadResponse(LoadRequest request, Bundle bundle);

    void onLoadError(LoadRequest request, Throwable t);
}
