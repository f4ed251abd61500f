/*
 * Starts the program, then points the UC client at a local UC server so that a real login can run
 * against it. The test signs a user in, opens the home screen and posts the invalid-token event.
 * It then checks that the current user is cleared, the timeout toast is shown and another activity
 * has been started. setUp and tearDown bind and unbind the same "UCBaseUrl" argument, and tearDown
 * also clears the login.
 */
package com.hy.up91.android.edu;

import android.app.Application;
import android.os.Looper;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.up91.p18.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hermes screens' guard of the sign-in: an invalid token signs the user out and asks for a
 * new login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenGuardTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        // The UC handler is mounted under /uc/, and the version segment is appended to the
        // returned base so that client requests reach that handler.
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        // UCManager is one shared instance, so clearing the login here keeps a signed-in user from
        // leaking into later tests.
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    // EDU-09: the invalid-token event signs the user out of the open screen and opens the login
    @Test
    public void invalidTokenSignsOutAndAsksForLogin() throws Exception {
        UCManager ucm = UCManager.getInstance();
        // The password is stored encrypted with the client's own proxy, so the plain "pw" login
        // below matches it.
        uc.addAccount("tom", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("tom", "pw", (String) null).getException());
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // Idling the main looper lets the work posted while the home screen starts finish before
        // the event is sent.
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.post("UC/AUTH_INVALID_TOKEN");
        // A second idle runs the event's handling on the main thread before the checks read its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ucm.getCurrentUser());
        assertEquals(home.getString(R.string.access_token_timeout), ShadowToast.getTextOfLatestToast());
        // Only the fact that some activity was started is checked, not which one.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
