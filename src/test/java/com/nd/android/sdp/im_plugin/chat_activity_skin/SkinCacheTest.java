/*
 * Checks the chat-skin cache against a local server that answers both user-center and
 * content-service paths. setUp points configuration at that server through a system property
 * before the app starts, sets Wi-Fi as the active network and logs in a user whose uid keys the
 * cache. The test uploads a skin package, builds a SkinInfo that names its dentry id, asks
 * SkinCache to download it and polls until the file is complete, then checks remove and clear.
 * tearDown logs out, drops the property and stops the server.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.sdp.im_plugin.chat_activity_skin.model.SkinInfo;
import com.nd.component.StartedApp;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.standin.ContentStandIn;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinCacheTest {

    /**
     * Encoded with the platform default charset; the test compares raw bytes, so only the byte
     * content matters.
     */
    private static final byte[] SKIN = "skin package bytes".getBytes();

    private RestStandInServer server;
    private Application app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        // start() answers the server's address; setting the property before StartedApp.start()
        // lets configuration resolve service URLs to this server.
        System.setProperty(ConfigManager.STAND_IN, server.start());
        UcStandIn uc = new UcStandIn();
        server.addContext("/v0.93/", uc);
        new ContentStandIn().mount(server, "/v0.1/");
        app = StartedApp.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UCManager ucm = UCManager.getInstance();
        // The stored password is encrypted with the same proxy the login uses, so the plain "pw"
        // then matches it.
        uc.addAccount("skinner", ucm.getUCManagerProxy().encrypt("pw"));
        // A null exception means the login succeeded; the uid is then read from the logged-in
        // user.
        assertEquals(null, ucm.login("skinner", "pw", (String) null).getException());
        uid = String.valueOf(ucm.getCurrentUser().getUser().getUid());
    }

    @After
    public void tearDown() {
        // Clearing the login keeps the next test from starting as this user.
        UCManager.getInstance().clearLogin(false);
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    /** Puts the skin file on the content service and answers its dentry id. */
    @SuppressWarnings("unchecked")
    private String uploadSkin() throws Exception {
        // Posts the bytes to the content base URL with path and name query parameters; the JSON
        // reply's dentry_id is what SkinInfo needs to find the file.
        HttpURLConnection c = (HttpURLConnection) new URL(CsManager.getContentBaseUrl()
                + "upload?session=s1&path=/skins&name=spring.zip").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(SKIN);
        out.close();
        return (String) new ObjectMapper().readValue(c.getInputStream(), Map.class).get("dentry_id");
    }

    // LES-18: a user's skin is downloaded from the content service, kept over a memory reset, and cleared with its files
    @Test
    public void skinIsDownloadedKeptAndCleared() throws Exception {
        // The skin's Android dentry id is the uploaded file's id, which ties this download to
        // SKIN.
        SkinInfo skin = new ObjectMapper().readValue("{\"id\":\"s1\",\"name\":\"spring\",\"begin_date\":\"2026-01-01T00:00:00.000+0800\","
                + "\"end_date\":\"2026-03-01T00:00:00.000+0800\",\"dentry_id_android\":\"" + uploadSkin() + "\"}", SkinInfo.class);

        // The download runs in the background, so getSkinFile may at first answer null or a partly
        // written file.
        SkinCache.INSTANCE.download(app, uid, skin);
        File file = null;
        // the download manager writes into the file as the bytes come: wait for all of them
        for (int i = 0; i < 500 && (file == null || file.length() < SKIN.length); i++) {
            // Up to 500 waits of 10 ms, about five seconds, before the asserts report a missing or
            // short file.
            Thread.sleep(10);
            file = SkinCache.INSTANCE.getSkinFile(app, uid);
        }
        assertNotNull(file);
        assertArrayEquals(SKIN, Files.readAllBytes(file.toPath()));

        // removing only drops the skin from memory: the saved record finds the file again
        SkinCache.INSTANCE.remove(uid);
        // File equality compares paths, so the saved record must rebuild the same path once the
        // in-memory entry is gone.
        assertEquals(file, SkinCache.INSTANCE.getSkinFile(app, uid));

        SkinCache.INSTANCE.clear(app, uid);
        // clear deletes the file on disk as well as the record, so the lookup then answers null.
        assertFalse(file.exists());
        assertNull(SkinCache.INSTANCE.getSkinFile(app, uid));
    }
}
