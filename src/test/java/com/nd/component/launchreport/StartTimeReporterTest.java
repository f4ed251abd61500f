/*
 * Checks that launch timing events are assembled into a PerfReport and posted by StartTimeReporter
 * to an in-process HTTP server. It also checks that a real launch of the tab container is stored
 * and listed as a launch. startServer starts the platform, binds the server on a free local port
 * and points the reporter at it. The server's handler records each request as one line of method,
 * query, User-Agent and body, and answers with whatever status is current. Tests read that list
 * right after reportStartTime returns, and switch the status to imitate a failing service.
 */
package com.nd.component.launchreport;

import android.app.Application;

import android.content.Intent;
import android.os.Looper;

import com.nd.component.MainContainerActivity;
import com.nd.component.ShadowSdkSandboxActivityAuthority;
import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch benchmark upload (START-23): recorded start events are assembled into one report and
 * posted to the report service, here a stand-in server on 127.0.0.1. The request also shows the
 * main component's start-up (START-18): its User-Agent carries the build time. A launch from the
 * start to the tab shell is listed as complete by the benchmark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class StartTimeReporterTest {

    /**
     * Bound to port 0 so the system picks a free port, which is read back for the report host;
     * stopped after each test.
     */
    private HttpServer server;
    /**
     * Synchronized because the handler runs on the server's threads while the test thread reads
     * the list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile so the handler thread sees the test's switch to 500.
     */
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        StartedApp.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v0.1/report/cost", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the whole request body; read returns -1 at the end, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // Recorded as method, query, User-Agent and body separated by spaces, so one contains
            // check can match any of them.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("User-Agent") + " " + body.toString("UTF-8"));
            byte[] out = "{}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The status comes from the field; the length sent is that of "{}", which is 2 bytes.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Must come after server.start(), since only the bound server knows its port.
        StartTimeReporter.setReportHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an event as stored by the platform's performance trace, under the trace name
     * appFactoryPerformance.
     */
    private static ApfEventBean event(String name, String info) {
        ApfEventBean bean = new ApfEventBean();
        bean.setTraceName("appFactoryPerformance");
        bean.setEventName(name);
        bean.setExtendInfo(info);
        return bean;
    }

    /**
     * Holds a startApp event with start and end times and a component init from 100 to 130. With
     * report(1000, 2500) the total cost is 2500 - 1000 = 1500, as the first test asserts.
     */
    private static PerfReport report(long startMs, long endMs) {
        List<ApfEventBean> events = new ArrayList<>();
        events.add(event("startApp", "{\"eventName\":\"startApp\",\"id\":\"startApp\",\"extendInfo\":" + startMs + ",\"timeMillis\":" + endMs + "}"));
        events.add(event("onInit", "{\"eventName\":\"onInit\",\"id\":\"com.nd.sdp.uc_component\",\"extendInfo\":100,\"timeMillis\":130}"));
        return StartTimeAssembler.buildStartTimeFromEvents(events, 12345L);
    }

    @Test
    public void assembledLaunchIsPostedToReportService() {
        PerfReport report = report(1000, 2500);
        assertEquals(1500, report.getTotal().getCost());

        // A positive result means the upload counted; the last test shows 0 both for a skipped
        // report and for a 500 answer.
        assertTrue(StartTimeReporter.reportStartTime(report) > 0);

        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST userId="));
        assertTrue(request, request.contains("com.nd.sdp.uc_component"));
        // the main component's start-up (START-18) tags every request with the app's build time
        assertTrue(request, request.contains("BuildTime/1501742613611"));
    }

    @Test
    public void launchFromStartToTabShellIsListedComplete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainContainerActivity.class).putExtra("pageid", "tab");
        Robolectric.buildActivity(MainContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<StartTimeReporter.StartTimeRecord> launches = null;
        // Polls every 20 ms, at most 100 times (about 2 s), until more than three events are
        // stored and the reporter lists a launch; if none appears, launches stays null or empty
        // and the assertions below fail.
        for (int i = 0; i < 100 && (launches == null || launches.isEmpty()); i++) {
            Thread.sleep(20);
            if (new ApfEventBeanOrmDao().queryForAll().size() > 3) {
                launches = StartTimeReporter.loadStartTimes();
            }
        }
        assertEquals(1, launches.size());
        // The listed launch is named after the performance saver's current tag.
        assertEquals(AppFactory.instance().getPerformSave().getCurrentTag(), launches.get(0).getName());
    }

    @Test
    public void overlongLaunchIsSkippedAndServerErrorIsNotCountedAsUpload() {
        // A launch from 0 to 25000 ms is skipped without any request, while the 1500 ms launch
        // below is sent.
        assertEquals(0, StartTimeReporter.reportStartTime(report(0, 25000)));
        assertEquals(0, requests.size());

        // With status 500 the request still reaches the server, so the count becomes 1, yet the
        // report returns 0.
        status = 500;
        assertEquals(0, StartTimeReporter.reportStartTime(report(1000, 2500)));
        assertEquals(1, requests.size());
    }
}
