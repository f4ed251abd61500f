/*
 * Checks that NetworkClientManager caches okhttp clients by SSL settings. The same CA with a blank
 * protocol or with "SSL" gives one client, while "TLS" or no settings each give another. The CA
 * comes from the running JDK's trust store, and a request through the cached client is checked
 * against a local server's server/time path.
 */
package com.nd.android.smartcan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Scanner;

/**
 * The low-level HTTP client: one okhttp client per distinct CA certificate and protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientManagerTest {

    private RestStandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        server.start();
        base = server.addContext("/v0.93/", new UcStandIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A CA certificate of the machine's JDK, as base64. */
    private static String someCa() throws Exception {
        // Loads the JDK's cacerts with a null password, which reads the entries without an
        // integrity check, and encodes the certificate of the first alias.
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            store.load(in, null);
        }
        String alias = store.aliases().nextElement();
        return Base64.getEncoder().encodeToString(store.getCertificate(alias).getEncoded());
    }

    // DATA-09: settings from the same CA (blank protocol = SSL) share one client, another protocol gets its own; a client's connection reaches the server
    @Test
    public void equalSslSettingsShareOneClient() throws Exception {
        NetworkClientManager manager = NetworkClientManager.getInstance();
        String ca = someCa();
        NetworkClientOkImpl client = manager.getClient(new SslSettings(ca, null));

        // A null protocol is treated like "SSL", so these settings map to the cached client.
        assertSame(client, manager.getClient(new SslSettings(ca, "SSL")));
        assertNotSame(client, manager.getClient(new SslSettings(ca, "TLS")));
        // Null settings get a client separate from the CA-based one.
        assertNotSame(client, manager.getClient(null));

        HttpURLConnection connection = client.openConnection(new URL(base + "server/time"));
        assertEquals(200, connection.getResponseCode());
        // A Scanner with the \A delimiter returns the whole body as one token.
        try (Scanner s = new Scanner(connection.getInputStream(), "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains("server_time"));
        }
    }
}
