package com.nd.android.smartcan.network.ssl;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's network library SSL helper of the same name: an SSLSocketFactory that
 * trusts the one X.509 CA certificate given as base64 (DER), for the protocol given ("SSL" when
 * blank). Null when the certificate can't be read.
 */
public final class SslUtil {

    private SslUtil() {
    }

    public static SSLSocketFactory createSslSocketFactory(String caDataBase64, String protocol) {
        if (caDataBase64 == null || caDataBase64.trim().length() == 0) {
            return null;
        }
        try {
            Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(Base64.getMimeDecoder().decode(caDataBase64)));
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext context = SSLContext.getInstance(
                    protocol == null || protocol.trim().length() == 0 ? "SSL" : protocol);
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
