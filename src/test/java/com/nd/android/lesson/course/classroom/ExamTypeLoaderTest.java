package com.nd.android.lesson.course.classroom;

import android.app.Application;
import android.content.Context;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.list.CourseListCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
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
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LES-12: the exam types are fetched once from the course server, cached, and the user's own
 * exam type picks the current index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamTypeLoaderTest {

    private RestStandInServer server;
    /**
     * Counts the requests the handler serves. It is an AtomicInteger because the handler runs on
     * the server's thread while the test reads the count on its own.
     */
    private final AtomicInteger calls = new AtomicInteger();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StartedApp.start();
        server = new RestStandInServer();
        server.start();
        // addContext returns the context's address, which ends in the "/" of the path given here.
        String lesson = server.addContext("/lesson/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                calls.incrementAndGet();
                byte[] bytes = "{\"code\":0,\"data\":[\"A\",\"B\",\"C\"]}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        // The trailing slash is cut before the address is stored as AppConfig.lessonRawApi. The
        // call counts below show that the loader's requests still reach this handler.
        AppConfig.lessonRawApi = lesson.substring(0, lesson.length() - 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // LES-12: exam types fetched once, user's one picked
    @Test
    public void fetchesOnceAndPicksUsersExamType() {
        PersonalInfo info = new PersonalInfo();
        info.setExamType("B");
        PersonalInfoCache.save(info);

        // On the first run the cache is empty, so one fetch happens. "B" is at position 1 of A, B,
        // C, which gives index 1.
        assertTrue(ExamTypeLoader.prepareExamType().toBlocking().first());
        assertArrayEquals(new String[]{"A", "B", "C"}, CourseListCache.get());
        assertEquals(1, currentIndex());

        // cached now: no second call; an empty exam type resets the index
        info.setExamType("");
        PersonalInfoCache.save(info);
        // The cache is filled now. The counter staying at 1 shows there was no second fetch, and
        // the empty exam type sets the index to 0.
        assertTrue(ExamTypeLoader.prepareExamType().toBlocking().first());
        assertEquals(1, calls.get());
        assertEquals(0, currentIndex());
    }

    // LES-12: unknown exam type keeps the index
    @Test
    public void unknownExamTypeKeepsIndex() {
        // With the cache filled beforehand, the loader should not contact the server, and the
        // counter staying at 0 checks this.
        CourseListCache.save(Arrays.asList("A", "B"));
        // Index 1 is seeded so the test can tell a kept index from a reset to 0.
        app.getSharedPreferences("exam_type", Context.MODE_PRIVATE).edit().putInt("current_index_0", 1).commit();
        PersonalInfo info = new PersonalInfo();
        // "Z" is not in A, B, so the seeded index 1 must stay as it is.
        info.setExamType("Z");
        PersonalInfoCache.save(info);

        assertTrue(ExamTypeLoader.prepareExamType().toBlocking().first());
        assertEquals(0, calls.get());
        assertEquals(1, currentIndex());
    }

    private int currentIndex() {
        // A missing key reads as -1, which no valid index can equal.
        return app.getSharedPreferences("exam_type", Context.MODE_PRIVATE).getInt("current_index_0", -1);
    }
}
