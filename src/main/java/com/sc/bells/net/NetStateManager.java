/*
 * Keeps a process-wide network type and looks up the system default proxy. The static state starts
 * as Mobile, and the nested receiver sets it to Mobile on a connectivity broadcast when Wi-Fi is
 * off or not associated with a network. HttpHelper.sendRequest calls getProxyHost to route wap
 * requests.
 */
package com.sc.bells.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.apache.http.HttpHost;

public final class NetStateManager {
    public static NetworkType state;

    static {
        state = NetworkType.Mobile;
    }

    public static HttpHost getProxyHost() {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        HttpHost httpHost = null;
        // Returns null when no default proxy host is set or its port is -1.
        if (host != null && port != -1) {
            httpHost = new HttpHost(host, port, "http");
        }
        return httpHost;
    }

    public static class NetStateReceive extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (!wifiManager.isWifiEnabled()
                        || -1 == wifiInfo.getNetworkId()) {
                    NetStateManager.state = NetworkType.Mobile;
                }
            }
        }
    }
}
