/*
 * Implements X509TrustManager with both check methods returning without inspecting the chain or
 * auth type, and with getAcceptedIssuers returning null.
 */
package com.net.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String authType) {
        // empty implementation
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String authType) {
        // empty implementation
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
