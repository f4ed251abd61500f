/*
 * Checks the cache-expiry inform flow. When a cached list answer carries an inform_tick header
 * newer than the stored one, CacheProxyInformChecker posts the last tick, stores the expired API
 * it gets back and fires kNdNotificationCacheExpire on EventBus2. One handler under /inform/
 * serves both sides: GETs answer a one-item list with the current tick in that header, and POSTs
 * are recorded and answer the tick plus one expired API. The checker works on its own named
 * HandlerThread, which tearDown stops.
 */
package com.nd.smartcan.datalayer.cache;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Message;

import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.datalayer.api.MessageCallback;
import com.nd.smartcan.datalayer.json.EventBus2;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheExpireInformTest {

    public static class Note {
        public Long id;
    }

    /**
     * Once the base is bound in setUp, the list request goes to base + "notes", under the same
     * /inform/ context, and so reaches the handler below.
     */
    public static class NoteCacheDao extends CacheDao<Note> {
        @Override
        protected String getResourceUri() {
            return "${InformTestBaseUrl}notes";
        }
    }

    private RestStandInServer server;
    /**
     * The handler runs on the server's threads while the test reads the list, hence the
     * synchronized wrapper.
     */
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Written by the test thread and read by the server thread; volatile makes each new value
     * visible there.
     */
    private volatile String tick;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        // the cached API: its list answer carries the inform tick header; a POST of the last tick
        // answers the newest tick and the expired API
        String base = server.addContext("/inform/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body;
                if ("POST".equals(ex.getRequestMethod())) {
                    // The "\\A" delimiter makes the Scanner return the whole request body as one
                    // token.
                    posts.add(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                    body = "{\"InformTick\":\"" + tick + "\",\"Data\":[{\"apiNs\":\"note\",\"apiName\":\"list\",\"Param\":\"id=1\"}]}";
                } else {
                    ex.getResponseHeaders().set("inform_tick", tick);
                    body = "{\"items\":[{\"id\":1}],\"count\":1}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        // Makes getResourceUri's ${InformTestBaseUrl} expand to the handler's base address.
        GlobalHttpConfig.bindArgument("InformTestBaseUrl", base);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        GlobalHttpConfig.unBindArgument("InformTestBaseUrl");
        HandlerThread worker = informThread();
        if (worker != null) {
            // quitSafely lets the messages already queued finish; join then waits at most 5 s, so
            // a stuck thread cannot hang the run.
            worker.quitSafely();
            worker.join(5000);
        }
    }

    /**
     * Finds the checker's thread by name among all live threads, and returns null if none was
     * started. The cast relies on that name belonging to a HandlerThread.
     */
    private static HandlerThread informThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (CacheProxyInformChecker.kExpireInformThreadName.equals(t.getName())) {
                return (HandlerThread) t;
            }
        }
        return null;
    }

    // DATA-14: a newer inform tick in a cached API's answer makes the checker POST the last tick,
    // store the expired API in cp_inform and send ndNotificationCacheExpire; an equal tick does not
    @Test
    public void newerInformTickPostsLastTickStoresAndNotifies() throws Exception {
        final BlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<Map<String, Object>>();
        // Each notification's payload map goes into a blocking queue, so the test can wait for the
        // checker's thread with a timeout.
        EventBus2.getInstance().addListener(CacheProxyInformChecker.kNdNotificationCacheExpire,
                new com.nd.smartcan.datalayer.json.MessageCallback(new MessageCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Object handleCallBack(Message previous, Message current) {
                        events.add((Map<String, Object>) current.obj);
                        return null;
                    }
                }, null));

        tick = "5";
        assertEquals(1, new NoteCacheDao().list(null, true).size());
        // poll waits up to 10 s and gives null on timeout, which then fails at event.get.
        Map<String, Object> event = events.poll(10, TimeUnit.SECONDS);
        // Tick "5" is the first one seen, so the stored last tick is "0", and that is what the
        // checker posts.
        assertEquals("[{\"_lastTick\":\"0\"}]", posts.toString());
        assertEquals("note", event.get("api_ns"));
        assertEquals("list", event.get("api_name"));
        assertEquals("id=1", CacheProxyDb.instance().informList().get(0).get("api_param"));

        // the same tick again queues no POST; a newer one then sends the stored tick
        new NoteCacheDao().list(null, true);
        // Running the checker's queued work before counting posts makes the check mean that the
        // equal tick queued no POST, rather than that none had run yet.
        shadowOf(informThread().getLooper()).idle();
        assertEquals(1, posts.size());
        tick = "6";
        new NoteCacheDao().list(null, true);
        assertEquals("list", events.poll(10, TimeUnit.SECONDS).get("api_name"));
        // Tick "6" is newer than the stored "5", so the second POST carries "5".
        assertEquals("[{\"_lastTick\":\"0\"}, {\"_lastTick\":\"5\"}]", posts.toString());
    }
}
