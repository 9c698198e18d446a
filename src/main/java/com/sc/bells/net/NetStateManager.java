package com.sc.bells.net;

import android.net.Proxy;

import org.apache.http.HttpHost;

public final class NetStateManager {
    public static NetworkType state;

    static {
        state = NetworkType.Mobile;
    }

    /**
     * Returns null when the platform reports no default proxy host or a port of -1, so callers
     * then connect without a proxy.
     */
    public static HttpHost getProxyHost() {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        HttpHost httpHost = null;
        if (host != null && port != -1) {
            httpHost = new HttpHost(host, port, "http");
        }
        return httpHost;
    }
}
