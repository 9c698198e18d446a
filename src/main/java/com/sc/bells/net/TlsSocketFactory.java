/*
 * Adapts a TLS SSLContext to the Apache SSLSocketFactory type. The superclass is built from the
 * given trust store, but both createSocket overrides create sockets from the context's own
 * factory, so the context's initialization decides trust.
 */
package com.sc.bells.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * getInstance can throw NoSuchAlgorithmException during construction, which the constructor
     * declares.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(final KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Use the platform's default trust managers
        sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket(final Socket socket, final String host,
                                     final int port, final boolean autoClose) throws IOException {
        // Layers TLS to host and port over an already-connected socket, for example one opened
        // through a proxy; autoClose makes closing the TLS socket also close the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
