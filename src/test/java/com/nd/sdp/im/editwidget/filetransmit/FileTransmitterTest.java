/*
 * Sends a chat file to a ContentStandIn mounted on a local RestStandInServer and fetches it back
 * through FileTransmitter. setUp points ConfigManager.STAND_IN at that server before starting the
 * app and marks Wi-Fi as connected. ChatFile gives FileTransmitter both the upload and the
 * download view of one file. The upload sets the dentry ID from which the test then builds the
 * download URL. A second test checks how upload and download react to a missing session, local
 * file or URL.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.component.StartedApp;
import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.im.editwidget.util.FileHashUtils;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.standin.ContentStandIn;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import rx.Observable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransmitterTest {

    /**
     * Used both as the file written to disk and as the content expected on the server and after
     * download.
     */
    private static final byte[] BYTES = "file sent in a chat".getBytes();

    /** A chat file as the transfer sees it. */
    static class ChatFile implements Uploadable, Downloadable {
        final String folder;
        final String name;
        final String md5;
        final CSSession session;
        /**
         * Empty until an upload sets it through setDentryID.
         */
        String dentryId;
        /**
         * Set directly by the test before a download; left null on the refusal path.
         */
        String url;

        ChatFile(String folder, String name, String md5, CSSession session) {
            this.folder = folder;
            this.name = name;
            this.md5 = md5;
            this.session = session;
        }

        public String getMD5() { return md5; }
        /**
         * The size comes from BYTES, not from the file on disk, so it only fits files written with
         * those bytes.
         */
        public long getSize() { return BYTES.length; }
        public String getStoreName() { return name; }
        public String getStoreFolder() { return folder; }
        public int getScope() { return CSScope.Private.getValue(); }
        /**
         * Emits the session given to the constructor, or null when none was given. A null session
         * makes the upload fail with "Session Invalid".
         */
        public Observable<CSSession> getUploadSessionObservable() { return Observable.just(session); }
        /**
         * Passes itself to the shared transmitter. After a successful upload, getDentryID returns
         * the stored file's ID.
         */
        public Observable<UploadProgress> getUploadObservable(Context context) { return FileTransmitter.INSTANCE.upload(this, context); }
        public String getDentryID() { return dentryId; }
        public void setDentryID(String dentryID) { dentryId = dentryID; }
        public String getDownloadUrl() { return url; }
        public Observable<CSSession> getDownloadSessionObservable() { return Observable.just(session); }
        public Observable<DownloadProgress> getDownloadObservable(Context context) { return FileTransmitter.INSTANCE.download(this, context); }
    }

    private RestStandInServer server;
    private ContentStandIn cs;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        String base = server.start();
        cs = new ContentStandIn();
        // The content service is reached under /v0.1/ on the server.
        cs.mount(server, "/v0.1/");
        // Set before StartedApp.start so the app starts with the server base in its configuration.
        // tearDown removes it again.
        System.setProperty(ConfigManager.STAND_IN, base);
        app = StartedApp.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi link, so code that checks connectivity before a
        // transfer finds one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    // IM-14: a chat file is sent to the content service with a session, then fetched through the download manager
    @Test
    public void fileIsSentThenFetched() throws Exception {
        File dir = new File(app.getCacheDir(), "send");
        dir.mkdirs();
        File local = new File(dir, "note.txt");
        Files.write(local.toPath(), BYTES);
        // A random session ID with path /im; the same session serves both the upload and the
        // download.
        CSSession session = new CSSession(UUID.randomUUID().toString(), "/im");
        ChatFile sent = new ChatFile(dir.getPath(), "note.txt", FileHashUtils.fileMd5(local), session);

        // Blocks until the upload observable completes and keeps its last progress, which must be
        // 100.
        UploadProgress up = sent.getUploadObservable(app).toBlocking().last();
        assertEquals(100, up.getProgress());
        // The server copy, looked up by the dentry ID the upload set, must equal the bytes sent.
        assertArrayEquals(BYTES, cs.content(sent.getDentryID()));

        // The test does not create this folder. The download writes got.txt into it and reports
        // that path as final.
        File into = new File(app.getCacheDir(), "received");
        ChatFile got = new ChatFile(into.getPath(), "got.txt", sent.getMD5(), session);
        // For example, the download base URL followed by "download?dentryId=" and the ID from the
        // upload.
        got.url = CsManager.getContentDownBaseUrl() + "download?dentryId=" + sent.getDentryID();
        DownloadProgress down = got.getDownloadObservable(app).toBlocking().last();
        assertEquals(100, down.getProgress());
        assertEquals(new File(into, "got.txt").getPath(), down.getFinalPath());
        assertArrayEquals(BYTES, Files.readAllBytes(new File(down.getFinalPath()).toPath()));
    }

    // IM-14: no session is an error result; no dentry, MD5 or local file is refused at once; no URL is an error
    @Test
    public void uploadAndDownloadRefuseMissingSessionFileOrUrl() throws Exception {
        File dir = app.getCacheDir();
        Files.write(new File(dir, "a.txt").toPath(), BYTES);
        try {
            // An empty MD5 with an existing local file passes the upfront check. The missing
            // session only shows up on subscription, as a RuntimeException with "Session Invalid".
            FileTransmitter.INSTANCE.upload(new ChatFile(dir.getPath(), "a.txt", "", null), app).toBlocking().last();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Session Invalid", e.getMessage());
        }
        try {
            // With an empty MD5 and no none.txt on disk, upload throws IllegalArgumentException
            // when called, before any observable is subscribed.
            FileTransmitter.INSTANCE.upload(new ChatFile(dir.getPath(), "none.txt", "", null), app);
            fail();
        } catch (IllegalArgumentException expected) {
            // md5 and local path both invalid
        }
        ChatFile noUrl = new ChatFile(dir.getPath(), "b.txt", "", null);
        // The first notification of the materialized stream is an error rather than data, and no
        // b.txt is written.
        assertTrue(FileTransmitter.INSTANCE.download(noUrl, app).materialize().toBlocking().first().isOnError());
        assertFalse(new File(dir, "b.txt").exists());
    }
}
