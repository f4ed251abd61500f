/*
 * Tests password login on AucLoginActivity against a UcStandIn served by a RestStandInServer bound
 * as "UCBaseUrl". The test types into the activity's account and password fields, clicks login and
 * waits in waitForToast, because the login runs after a delay and replies come off the main
 * thread. A wrong password leaves the screen open. The right one finishes it with result 1000,
 * sets the current user, and stores the account under "user_last_account" in the "hy_cache_shared"
 * CacheStore. tearDown clears the login and unbinds the URL, so tests do not share a session.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Application;
import android.os.Looper;

import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password login on the login screen against the UC stand-in: a wrong password is refused with
 * the server's message, the right one signs in, remembers the account and returns 1000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AucLoginActivityTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
    }

    // EDU-03: password login, wrong then right
    @Test
    public void wrongPasswordIsRefusedThenRightOneSignsIn() throws Exception {
        // addAccount returns the new user's id, which must later match the signed-in user.
        long uid = uc.addAccount("dave", UCManager.getInstance().getUCManagerProxy().encrypt("right"));
        AucLoginActivity activity = Robolectric.buildActivity(AucLoginActivity.class).setup().get();

        activity.accountInput.getEditText().setText("Dave");
        // "Dave" typed must read back as "dave", so the input lower-cases the account name.
        assertEquals("dave", activity.accountInput.getContentText());
        activity.passwordInput.getEditText().setText("wrong");
        activity.loginButton.performClick();
        waitForToast();
        // A refused login must keep the screen open.
        assertFalse(activity.isFinishing());

        // Without this reset, the refusal's toast would still be the latest one, and waitForToast
        // would return before the second login has finished.
        ShadowToast.reset();
        activity.passwordInput.getEditText().setText("right");
        activity.loginButton.performClick();
        waitForToast();

        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals(uid, UCManager.getInstance().getCurrentUserId());
        // Reads the remembered account back through a CacheStore opened on the same
        // "hy_cache_shared" store.
        assertEquals("dave", new CacheStore<String, String>(activity, "hy_cache_shared", String.class)
                .get("user_last_account"));
    }

    /** Lets the delayed login run, then the main looper until a toast shows, for up to 5 s. */
    private static void waitForToast() throws InterruptedException {
        // Moves the clock past the login's 600 ms delay before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // At most 500 passes of 10 ms each; every pass lets callbacks posted from other threads
        // run on the main looper.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if no toast appeared in time, rather than later on a confusing assertion.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
