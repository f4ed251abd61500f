/*
 * Drives an inner login through AucLoginActivity and checks the routing that follows. The
 * UcStandIn on a RestStandInServer answers the user-centre calls, and an inline handler answers
 * the course calls. The login should start ChooseLocationActivity, and picking the second of two
 * entries should start HomeActivty and leave "B" in PersonalInfoCache. setUp points "UCBaseUrl"
 * and AppConfig.lessonRawApi at the server before any activity is built. tearDown clears the
 * login, stops the server and unbinds the URL, so the next test starts signed out.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.up91.p18.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After an inner login: a profile without an exam type and several exam types to choose from
 * lead to the location choice, and the choice leads home with the exam type kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AfterLoginRoutingTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
        // the course server: a profile without exam type, and two exam types
        String lesson = server.addContext("/lesson/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = path.endsWith("/personal_info") ? "{\"code\":0,\"data\":{\"examType\":\"\"}}"
                        : "{\"code\":0,\"data\":[\"A\",\"B\"]}";
                // The content length must be the byte count of the UTF-8 body, which is not the
                // string length once text is non-ASCII.
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        // Drops the last character of the returned context URL, so a base ending in ".../lesson/"
        // is stored as ".../lesson".
        AppConfig.lessonRawApi = lesson.substring(0, lesson.length() - 1);
    }

    @After
    public void tearDown() {
        // Clears the session, so a login made here does not leak into later tests in the same
        // process.
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    // EDU-06, EDU-07: after-login routing through the location choice
    @Test
    public void missingExamTypeGoesThroughLocationChoiceToHome() throws Exception {
        // The account's password is stored in the form UCManager's proxy encrypts it, so the plain
        // "right" typed below matches it.
        uc.addAccount("dave", UCManager.getInstance().getUCManagerProxy().encrypt("right"));
        AucLoginActivity login = Robolectric.buildActivity(AucLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AucLoginActivity.class)
                        .putExtra("IS_INNER_LOGIN", true)).setup().get();

        login.accountInput.getEditText().setText("dave");
        login.passwordInput.getEditText().setText("right");
        login.loginButton.performClick();
        // Advances the main looper's clock by 600 ms, so a login step posted with a delay gets to
        // run; the server's reply then arrives on another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = null;
        // Polls up to 500 times at 10 ms each (about 5 s). Each pass idles the main looper so
        // callbacks posted from the network thread run, and it stops once the login screen has
        // started its next activity.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ChooseLocationActivity.class.getName(), next.getComponent().getClassName());

        ChooseLocationActivity choose = Robolectric.buildActivity(ChooseLocationActivity.class, next).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.lv_location);
        // Two rows, one per exam type in the ["A","B"] reply.
        assertEquals(2, list.getCount());
        // Position 1 is the second row, "B", which the cache must hold after the choice.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals(HomeActivty.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertEquals("B", PersonalInfoCache.get().getExamType());
    }
}
