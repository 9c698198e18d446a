/*
 * An X509TrustManager whose client and server checks return without throwing, so no certificate
 * chain is rejected through it, and whose list of accepted issuers is null.
 */
package com.sc.bells.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(final X509Certificate[] cert, final String authType) {
        // do nothing.
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] cert, final String authType) {
        // do nothing.
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
