/*
 * Opens URL connections and applies an optional socket factory and hostname verifier to the HTTPS
 * ones. Plain HTTP connections pass through unchanged.
 */
package com.nd.android.smartcan.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 基于 HttpURLConnection 的请求客户端：https 连接用给定的 SSLSocketFactory / HostnameVerifier（为 null 时用系统默认）。
 */
public class NetworkClientImpl {

    private final SSLSocketFactory mSslSocketFactory;
    private final HostnameVerifier mHostnameVerifier;

    public NetworkClientImpl(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        mSslSocketFactory = sslSocketFactory;
        mHostnameVerifier = hostnameVerifier;
    }

    protected HttpURLConnection openConnection(URL url) throws IOException {
        // openConnection only creates the connection object without connecting, so TLS settings
        // made here still apply to the first request.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // An http URL yields a plain HttpURLConnection and skips both settings. A non-HTTP URL
        // fails the cast with ClassCastException.
        if (connection instanceof HttpsURLConnection) {
            if (mSslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
            }
            if (mHostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
            }
        }
        return connection;
    }
}
