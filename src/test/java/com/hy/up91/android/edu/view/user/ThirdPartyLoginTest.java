/*
 * Tests Weibo sign-in on AucLoginActivity. setUp starts one RestStandInServer, mounts UcStandIn at
 * "/v0.93/", adds EduStandIn's handlers and sets the server base as the ConfigManager.STAND_IN
 * system property, all before StartedApp.start(). signInWithWeibo first posts the answer the
 * server's login check should give. It then hands Weibo's result bundle to a SinaAuthListener
 * bound to a new login activity. The tests then wait in EduStarted.waitFor for either a finished
 * screen with result 1000 and UC login name "sinawb:wb-42", or the login-failure toast with no
 * current user.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Application;
import android.os.Bundle;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.standin.EduStandIn;
import com.nd.component.StartedApp;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.hy.up91.android.edu.EduStarted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weibo sign-in on the login screen: the Weibo answer goes to the user centre as a third-party
 * login, then the exam-preparation server's login check decides whether the session stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPartyLoginTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own server and
     * UcStandIn.
     */
    private final RestStandInServer server = new RestStandInServer();
    private final UcStandIn uc = new UcStandIn();

    @Before
    public void setUp() throws Exception {
        // start() returns the server's base URL, used below as the configuration property.
        String base = server.start();
        server.addContext("/v0.93/", uc);
        EduStandIn.install(server, uc);
        System.setProperty(ConfigManager.STAND_IN, base);
        StartedApp.start();
        // A non-empty Weibo app key; tearDown sets it back to "".
        AppConfig.weiboAppKey = "wb-app";
    }

    @After
    public void tearDown() {
        AppConfig.weiboAppKey = "";
        UCManager.getInstance().clearLogin(false);
        server.stop();
        System.clearProperty(ConfigManager.STAND_IN);
    }

    // EDU-04: a Weibo authorization signs in through the user centre and the server's login check
    @Test
    public void weiboAuthorizationSignsInThroughUc() throws Exception {
        final AucLoginActivity activity = signInWithWeibo(true);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(1000, shadowOf(activity).getResultCode());
        // UC keeps the third-party login name as "sinawb:" followed by the uid "wb-42" from the
        // bundle.
        assertEquals("sinawb:wb-42", uc.userField(UCManager.getInstance().getCurrentUserId(), "login_name"));
    }

    // EDU-04: when the server refuses the platform's account, the new UC session is dropped
    @Test
    public void refusedLoginCheckSignsOut() throws Exception {
        final AucLoginActivity activity = signInWithWeibo(false);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.login_failure).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        // The current user id reads 0 once the new UC session has been dropped.
        assertEquals(0, UCManager.getInstance().getCurrentUserId());
    }

    /** The server's answer to the login check, then the Weibo app's answer, which its stand-in cannot give. */
    private AucLoginActivity signInWithWeibo(boolean allowed) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(AppConfig.baseUrl.replaceAll("/+$", "") + "/v1/auth").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        // With allowed true the body is {"id":"login_check","code":0,"message":"","data":true};
        // the data flag decides whether the check accepts the account.
        out.write(("{\"id\":\"login_check\",\"code\":0,\"message\":\"\",\"data\":" + allowed + "}").getBytes("UTF-8"));
        out.close();
        // A 201 shows the answer was stored before the activity makes its first call.
        assertEquals(201, post.getResponseCode());
        post.disconnect();

        AucLoginActivity activity = Robolectric.buildActivity(AucLoginActivity.class).setup().get();
        Bundle values = new Bundle();
        values.putString("uid", "wb-42");
        values.putString("access_token", "wb-token");
        values.putString("expires_in", "3600");
        // Calls onComplete directly on the test thread; the "uid" value becomes the third-party id
        // checked in the first test.
        new SinaAuthListener(activity).onComplete(values);
        return activity;
    }
}
