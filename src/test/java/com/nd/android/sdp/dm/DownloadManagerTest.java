/*
 * Runs the download manager end to end against a local HTTP server under Robolectric. setUp starts
 * the app and the server, and mounts a handler under /files/ that records each request's query and
 * serves BODY for paths ending in /a.txt, with a 404 otherwise. It then clears the remembered
 * mobile-network confirmation and registers a listener that turns pause, complete, cancel and
 * error callbacks into strings on a blocking queue. Each test sets the network type with
 * network(), starts a download and polls that queue with a timeout to wait for the background
 * outcome. tearDown unregisters the listener and stops the server, since DownloadManager.INSTANCE
 * is a static singleton that outlives each test.
 */
package com.nd.android.sdp.dm;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Pair;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptionsBuilder;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * Served content for the found file; the tests compare the saved file against it as UTF-8
     * text.
     */
    private static final String BODY = "file bytes of the chat attachment";

    private RestStandInServer server;
    private String files;
    private Application app;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; it holds
     * the raw query of the latest request, or null when that request had none.
     */
    private volatile String lastQuery;
    /**
     * Unbounded queue filled from download callbacks on other threads; poll with a timeout returns
     * null when nothing arrived, which the mobile test uses to show that no download ran.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private final DownloadObserver.OnDownloadLisener listener = new DownloadObserver.OnDownloadLisener() {
        public void onPause(String url) { events.add("pause"); }
        public void onComplete(String url) { events.add("complete"); }
        // Progress is ignored so the queue holds only pause and terminal events, and each poll
        // sees the next outcome.
        public void onProgress(String url, long done, long total) { }
        public void onCancel(String url) { events.add("cancel"); }
        // The state is appended to the text, so a 404 response is queued as "error 404".
        public void onError(String url, int state) { events.add("error " + state); }
    };

    @Before
    public void setUp() throws Exception {
        app = StartedApp.start();
        server = new RestStandInServer();
        server.start();
        // addContext answers the base URL of the mounted path, so files + "a.txt" addresses this
        // handler.
        files = server.addContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                lastQuery = ex.getRequestURI().getQuery();
                // Only the path is matched, so query parameters that the manager adds do not
                // change which body is served.
                boolean found = ex.getRequestURI().getPath().endsWith("/a.txt");
                byte[] bytes = (found ? BODY : "none").getBytes("UTF-8");
                // The exact byte count is passed as the length, so the client sees a fixed
                // Content-Length.
                ex.sendResponseHeaders(found ? 200 : 404, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        // Clears the remembered OK from the confirm dialog, which mobileNetworkAsksFirst sets on
        // the shared singleton; without this a later mobile-data start would skip the dialog.
        DownloadManager.INSTANCE.setNetworkTypeConfirmed(false);
        DownloadManager.INSTANCE.registerDownloadListener(app, listener);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this listener from receiving events from downloads started by later
        // tests.
        DownloadManager.INSTANCE.unregisterDownloadListener(listener);
        server.stop();
    }

    /**
     * Installs a connected network of the given ConnectivityManager type as the active one, which
     * the manager reads to decide whether to ask before downloading.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    // LES-15: a download as the IM file transfer starts it (options, session parameter, listener), then its info and file
    @Test
    public void downloadsOverWifiAndRecordsTheFile() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        String url = files + "a.txt";
        File dir = new File(app.getCacheDir(), "im");
        // The options name the target file and directory and add session=s1 to the request URL,
        // which the handler then records as lastQuery.
        DownloadManager.INSTANCE.start(app, url, null, new DownloadOptionsBuilder()
                .fileName("att.txt").parentDirPath(dir.getPath()).urlParam("session", "s1").build());

        // Blocks for up to ten seconds for the background download; a null from a timeout fails
        // the equality.
        assertEquals("complete", events.poll(10, TimeUnit.SECONDS));
        assertEquals("session=s1", lastQuery);
        File file = new File(dir, "att.txt");
        assertEquals(BODY, new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        // The stored record points at the file written under the chosen directory and name.
        assertEquals(file.getPath(), DownloadManager.INSTANCE.getDownloadInfo(app, BaseDownloadInfo.class, url).getFilePath());
        // toBlocking().first() waits for the first emitted pair; its first element is true for a
        // finished download.
        Pair<Boolean, File> pair = DownloadManager.INSTANCE.getDownloadedFileObs(app, url).toBlocking().first();
        assertTrue(pair.first);

        // cancel forgets the file and its record
        DownloadManager.INSTANCE.cancel(app, url);
        // Cancelling a finished download still yields a cancel callback, which must arrive before
        // the file and record checks.
        assertEquals("cancel", events.poll(10, TimeUnit.SECONDS));
        assertFalse(file.exists());
        assertNull(DownloadManager.INSTANCE.getDownloadInfo(app, BaseDownloadInfo.class, url));
    }

    // LES-15: a server error and a wrong MD5 are reported as errors and leave no downloaded file
    @Test
    public void httpErrorAndWrongMd5AreErrors() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The path does not end in /a.txt, so the handler answers 404 and the listener receives
        // "error 404"; this start passes no MD5 argument.
        DownloadManager.INSTANCE.start(app, files + "missing.txt", new DownloadOptionsBuilder().build());
        assertEquals("error 404", events.poll(10, TimeUnit.SECONDS));

        String url = files + "a.txt";
        // The body itself arrives with status 200, so the error state is 200, showing that the
        // failure comes from the MD5 check and not from the server.
        DownloadManager.INSTANCE.start(app, url, "00000000000000000000000000000000", new DownloadOptionsBuilder().build());
        assertEquals("error 200", events.poll(10, TimeUnit.SECONDS));
        // A failed check leaves no file for the lookup to find.
        assertNull(DownloadManager.INSTANCE.getDownloadedFile(app, url));
    }

    // LES-16: on mobile data the download waits for the confirm dialog; OK starts it and is remembered
    @Test
    public void mobileNetworkAsksFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        String url = files + "a.txt";
        DownloadManager.INSTANCE.start(app, url, null, new DownloadOptionsBuilder().build());
        // On mobile data the start launches DialogActivity instead of downloading.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        // A short wait with no event shows that the download has not begun before the dialog is
        // answered.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));

        // setup() drives the activity through create, start and resume so it shows its
        // AlertDialog, which ShadowAlertDialog then exposes.
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the click, so the activity finishes and the download
        // starts before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("complete", events.poll(10, TimeUnit.SECONDS));

        DownloadManager.INSTANCE.cancel(app, url);
        assertEquals("cancel", events.poll(10, TimeUnit.SECONDS));
        // With OK remembered, a new start on mobile data opens no dialog and downloads directly.
        DownloadManager.INSTANCE.start(app, url, null, new DownloadOptionsBuilder().build());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("complete", events.poll(10, TimeUnit.SECONDS));
    }
}
