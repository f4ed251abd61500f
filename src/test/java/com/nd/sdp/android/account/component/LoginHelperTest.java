/*
 * Drives LoginHelper's UC login against a UcStandIn on a local RestStandInServer and records what
 * the login reports to the screen. setUp binds UCBaseUrl to that server, and the test registers an
 * account and starts the login. It then feeds credentials through submitCredentials, each time
 * waiting until the AccountCallback has added one more entry to events. Three wrong passwords each
 * give an error code, and the next right password gets a captcha instead of success. The right
 * password together with the server's identify code finally logs in. tearDown clears the login and
 * the UCManager instance before stopping the server.
 */
package com.nd.sdp.android.account.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginHelperTest {

    private RestStandInServer server;
    private UcStandIn uc;
    /**
     * Shared by the callback and the test. Entries arrive in call order, so the nth report sits at
     * index n-1, which waitFor and the assertions rely on.
     */
    private final List<String> events = new ArrayList<String>();
    private String captchaUrl;

    private final AccountCallback screen = new AccountCallback() {
        public void showCaptcha(String url) {
            // A null URL adds no event, so a captcha report only counts once it carries an address
            // the test can parse.
            if (url != null) {
                captchaUrl = url;
                events.add("captcha");
            }
        }

        // Only the code is kept, so the list holds values such as UC/PASSWORD_NOT_CORRECT rather
        // than messages.
        public void showError(String code, String msg) {
            events.add(code);
        }

        public void setLoading(boolean loading) {
        }

        public void onLoginSuccess() {
            events.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContextUtils.setContext(RuntimeEnvironment.getApplication());
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        // The base returned by addContext plus "v0.93/" becomes the UC base URL that the test's UC
        // requests resolve against.
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    private void waitFor(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper on each pass
        // so callbacks posted there run. If the count is not reached, the assertion message lists
        // the events seen so far.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("events so far: " + events, events.size() >= count);
    }

    // ACC-26: the app login facade (UC strategy) with its captcha round
    @Test
    public void ucLoginAsksForCaptchaAfterThreeWrongPasswords() throws Exception {
        // The account's stored password is the result of UCManager's proxy encrypt for "right".
        // The returned uid is what the final assertion expects as the current user.
        long uid = uc.addAccount("dave", UCManager.getInstance().getUCManagerProxy().encrypt("right"));
        LoginHelper helper = LoginHelper.getInstance();
        helper.login(RuntimeEnvironment.getApplication(), LoginType.UC, null, "app-key", false);
        helper.setCallback(screen);
        for (int i = 0; i < 400; i++) {   // the strategy fetches its UC session first
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // Each wrong attempt must add exactly the next event. After the third, the fourth attempt
        // with the right password is answered with a captcha, not success.
        for (int i = 1; i <= 3; i++) {
            helper.submitCredentials("dave", "wrong", null);
            waitFor(i);
            assertEquals("UC/PASSWORD_NOT_CORRECT", events.get(i - 1));
        }
        helper.submitCredentials("dave", "right", null);
        waitFor(4);
        assertEquals("captcha", events.get(3));
        assertNotNull(captchaUrl);

        // Takes the path segment between /sessions/ and /identify_code. For example, a URL ending
        // in /sessions/s1/identify_code?x=1 yields s1, which names the session on the server.
        String sessionId = captchaUrl.replaceAll(".*/sessions/([^/]+)/identify_code.*", "$1");
        new java.net.URL(captchaUrl).openStream().close();   // the screen loads the image
        // The third argument is the code the server holds for that captcha session.
        helper.submitCredentials("dave", "right", uc.identifyCode(sessionId));
        waitFor(5);
        assertEquals("success", events.get(4));
        assertEquals(uid, UCManager.getInstance().getCurrentUserId());
    }
}
